package com.ralbetec.jalnoren.core.util;

import android.content.Context;

import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;

/**
 * core 的全局入口：应用 Context 与所选的加密方式
 */
public class Helper {

    private static final Helper INSTANCE = new Helper();
    private static Context context;

    /**
     * No encryption until one is chosen with withEncrypt.
     */
    private EncryptTypeEnum encrypt = EncryptTypeEnum.NONE;

    private Helper() {
    }

    /**
     * Keeps the application context, so any context may be passed.
     */
    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }

    public static Helper get() {
        return INSTANCE;
    }

    /**
     * 设置请求数据的加密方式，BaseHeader 据此加密请求体
     */
    public Helper withEncrypt(EncryptTypeEnum encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public EncryptTypeEnum getEncrypt() {
        return encrypt;
    }
}
