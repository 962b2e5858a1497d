package com.ralbetec.jalnoren.core.network;

import java.io.IOException;

import okhttp3.Request;

/**
 * <p>描述：加签接口</p>
 */
public interface IDynamicParam {

    /**
     * xxtea Key
     */
    String getXXteaKey();

    /**
     * product id
     */
    String getProductID();

    /**
     * 签名key
     */
    String getSecretKey();

    /**
     * 头部字符串
     */
    String HEAD_KEY = "dynamic-header";

    /**
     * 注入头部
     *
     * @param request 待签名的Request
     */
    Request getHeaderStr(Request request) throws IOException;
}
