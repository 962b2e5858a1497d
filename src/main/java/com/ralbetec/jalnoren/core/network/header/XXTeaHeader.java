/*
 * Puts the name of the configured encryption type under EncryptType into the header map it is
 * given, and leaves a null map alone.
 */
package com.ralbetec.jalnoren.core.network.header;

import com.ralbetec.jalnoren.core.network.IHeaderInject;
import com.ralbetec.jalnoren.core.util.Helper;

import java.util.Map;

/**
 * 描述：告诉服务端请求体的加密方式（EncryptType: XXTEA 或 NONE）
 */
public class XXTeaHeader implements IHeaderInject {

    @Override
    public void headerInject(Map<String, String> baseParams) {
        if (baseParams != null) {
            baseParams.put("EncryptType", Helper.get().getEncrypt().name());
        }
    }
}
