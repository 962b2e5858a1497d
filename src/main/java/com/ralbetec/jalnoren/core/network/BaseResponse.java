/*
 * Generic response body with a code, a message, typed data and a sign, exposed through IResponse
 * accessors; success is decided by the code alone.
 */
package com.ralbetec.jalnoren.core.network;

/**
 * <p>描述：请求中心，通用返回体，code 为 "0" 时成功</p>
 */
public class BaseResponse<T> implements IResponse<T> {

    private String code;
    private String msg;
    private T data;
    private String sign;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public void setData(T data) {
        this.data = data;
    }

    /**
     * Compares from the constant side, so a null code gives false rather than a
     * NullPointerException.
     */
    @Override
    public boolean isSuccess() {
        return "0".equals(code);
    }

    @Override
    public String getSign() {
        return sign;
    }

    @Override
    public void setSign(String sign) {
        this.sign = sign;
    }
}
