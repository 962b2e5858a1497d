/*
 * Adapts an RxJava observer of BaseResponse into callbacks: successful or cache-coded responses go
 * to onData, and other codes become an ErrorEntity. A thrown exception is mapped to an ErrorEntity
 * with a numeric code, a short message and the detail text from getExceptionMessage. Subclasses
 * supply onData, onAfter and the IErrorHandler onError(ErrorEntity).
 */
package com.ralbetec.jalnoren.core.network;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.ralbetec.jalnoren.core.network.exception.NoDataException;
import com.ralbetec.jalnoren.core.network.exception.ServerErrorException;

import io.reactivex.annotations.NonNull;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> extends BaseSimpleObserver<BaseResponse<T>> implements IErrorHandler {

    @Override
    public void onComplete() {
        // onAfter is the shared end hook, so it runs after a normal completion and after
        // onError(Throwable).
        onAfter();
    }

    @Override
    public void onNext(@NonNull BaseResponse<T> response) {
        // 来自缓存的响应同样作为数据交付
        if (!response.isSuccess() && !"__Cache__".equals(response.getCode())) {
            // The server's own code and message pass through unchanged, and onAfter is not called
            // on this path.
            onError(new ErrorEntity(response.getCode(), response.getMsg(), "业务错误"));
        } else {
            onData(response);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // Computed before the type checks so that every branch carries the same detail text as its
        // third argument.
        String msg = getExceptionMessage(e);
        // Checks run in order and the first match wins; for example, a ConnectException skips the
        // first three and gets code "1004".
        if (e instanceof SocketTimeoutException) {
            onError(new ErrorEntity("1000", "网络未连接，请检查网络设置", msg));
        } else if (e instanceof NoDataException) {
            onError(new ErrorEntity("1002", "data is null", msg));
        } else if (e instanceof ServerErrorException || e instanceof HttpException) {
            onError(new ErrorEntity("1003", "server is error", msg));
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            onError(new ErrorEntity("1004", "server is error", msg));
        } else {
            // Any other type, such as a JsonParseException, gets "1001" with handleError's text,
            // which may be null.
            onError(new ErrorEntity("1001", handleError(e), msg));
        }
        onAfter();
    }

    private String handleError(Throwable e) {
        String errorMsg = null;
        try {
            if (e instanceof HttpException) {
                ResponseBody body = ((HttpException) e).response().errorBody();
                if (null != body) {
                    // Reading the error body can throw IOException, which is caught below and
                    // leaves errorMsg null.
                    errorMsg = body.string();
                }
            } else {
                errorMsg = e.getMessage();
                if (null != errorMsg && errorMsg.contains("interceptor")
                        && errorMsg.contains("returned null")) {
                    errorMsg = "网络不给力，请检查网络设置";
                }
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return errorMsg;
    }

    private String getExceptionMessage(Throwable e) {
        String message = "未知错误";
        // Starts from the exception's own message when it is non-empty; a matching type below then
        // replaces it.
        if (null != e.getMessage() && !TextUtils.isEmpty(e.getMessage())) {
            message = e.getMessage();
        }
        if (e instanceof UnknownHostException) {
            message = "网络错误（包括无网络）";
        } else if (e instanceof HttpException) {
            message = "请求失败（包括链接不存在）";
        } else if (e instanceof MalformedJsonException
                || e instanceof JsonParseException
                || e instanceof JSONException) {
            message = "解析错误";
        } else if (e instanceof ConnectException) {
            message = "连接失败";
        } else if (e instanceof TimeoutException) {
            message = "请求超时";
        } else if (e instanceof SocketTimeoutException) {
            message = "连接超时";
        } else if (e instanceof SocketException) {
            message = "连接断开";
        } else if (e instanceof EOFException) {
            message = "解析异常";
        } else if (e instanceof SSLException) {
            message = "证书错误";
        }

        // Applied last, so it only rewrites a raw message kept because no type above matched.
        if ("The mapper function returned a null value.".equals(message)) {
            message = "无数据";
        }

        return message;
    }

    public abstract void onData(BaseResponse<T> response);

    public abstract void onAfter();

}
