/*
 * Response envelope with settable code, message, sign and typed payload, plus an isSuccess check.
 */
package com.ralbetec.jalnoren.core.network;

/**
 * <p>描述：请求中心，request 返回体接口</p>
 */
public interface IResponse<T> {

    String getCode();

    void setCode(String code);

    String getMsg();

    void setMsg(String msg);

    T getData();

    void setData(T data);

    boolean isSuccess();

    String getSign();

    void setSign(String sign);
}
