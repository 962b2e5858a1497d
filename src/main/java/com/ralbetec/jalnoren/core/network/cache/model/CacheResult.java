/*
 * Wraps one value of type T in a public mutable field named data.
 */
package com.ralbetec.jalnoren.core.network.cache.model;

/**
 * desc   : 缓存结果
 */
public class CacheResult<T> {

    public T data;
}
