/*
 * RxJava mapping step that unwraps a CacheResult into its data field and drops the rest of the
 * cache wrapper.
 */
package com.ralbetec.jalnoren.core.network.func;

import com.ralbetec.jalnoren.core.network.cache.model.CacheResult;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * desc   : 缓存结果处理
 */
public class CacheResultFunc<T> implements Function<CacheResult<T>, T> {

    @Override
    public T apply(@NonNull CacheResult<T> result) throws Exception {
        return result.data;
    }
}
