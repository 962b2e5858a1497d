/*
 * Immutable error value: the three strings are set once in the constructor and only read through
 * getters, and any of them may be null because nothing checks them.
 */
package com.ralbetec.jalnoren.core.network;

/**
 * <p>描述：请求中心，异常实体</p>
 */
public class ErrorEntity {

    private final String code;
    private final String message;
    private final String detail;

    /**
     * @param code    错误码
     * @param message 给用户看的信息
     * @param detail  异常本身的信息
     */
    public ErrorEntity(String code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
