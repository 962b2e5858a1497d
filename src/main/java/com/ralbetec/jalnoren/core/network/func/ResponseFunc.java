/*
 * RxJava mapping step that copies code, msg, sign and data from any IResponse into a new
 * BaseResponse, so later stages work with one concrete response type.
 */
package com.ralbetec.jalnoren.core.network.func;

import com.ralbetec.jalnoren.core.network.BaseResponse;
import com.ralbetec.jalnoren.core.network.IResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * desc   : 消息返回函数
 */
public class ResponseFunc<T> implements Function<IResponse<T>, BaseResponse<T>> {

    @Override
    public BaseResponse<T> apply(@NonNull IResponse<T> t) throws Exception {
        BaseResponse<T> response = new BaseResponse<T>();
        response.setCode(t.getCode());
        response.setMsg(t.getMsg());
        response.setSign(t.getSign());
        response.setData(t.getData());
        return response;
    }
}
