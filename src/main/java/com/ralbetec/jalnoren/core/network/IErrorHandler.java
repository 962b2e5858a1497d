package com.ralbetec.jalnoren.core.network;

/**
 * <p>描述：请求中心，异常处理接口</p>
 */
public interface IErrorHandler {

    /**
     * 异常处理
     *
     * @param error 异常实体
     */
    void onError(ErrorEntity error);
}
