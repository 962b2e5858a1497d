package com.ralbetec.jalnoren.core.network;

/**
 * <p>描述：请求中心，Disposable 中心化管理接口</p>
 */
public interface IDisposableRelease {
    /**
     * 释放
     */
    void release();
}
