/*
 * Tests how BaseObserver turns failures and responses into calls of onError, onData and onAfter.
 * The anonymous observer records these calls in seen as "code:message", "data:" plus the data, and
 * "after". Failures are fed in with Observable.error. Responses go through ResponseFunc, whose
 * result the observer sorts into data or error by code.
 */
package com.ralbetec.jalnoren.core.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ralbetec.jalnoren.core.network.exception.NoDataException;
import com.ralbetec.jalnoren.core.network.exception.ServerErrorException;
import com.ralbetec.jalnoren.core.network.func.ResponseFunc;

import io.reactivex.Observable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseObserverTest {

    private final List<String> seen = new ArrayList<>();

    private final BaseObserver<String> observer = new BaseObserver<String>() {
        @Override
        public void onError(ErrorEntity error) {
            seen.add(error.getCode() + ":" + error.getMessage());
        }

        @Override
        public void onData(BaseResponse<String> response) {
            seen.add("data:" + response.getData());
        }

        @Override
        public void onAfter() {
            seen.add("after");
        }
    };

    @Test
    public void eachFailureKindGetsItsCode() {
        Throwable[] failures = {new SocketTimeoutException(), new NoDataException(), new ServerErrorException(),
                new HttpException(Response.error(500, ResponseBody.create(null, "down"))), new ConnectException(),
                new UnknownHostException(), new IllegalStateException("interceptor x returned null")};
        for (Throwable failure : failures) {
            // The same observer is subscribed once per failure, so seen gathers the entries of all
            // seven subscriptions in order.
            Observable.<BaseResponse<String>>error(failure).subscribe(observer);
        }
        // Each failure yields one error entry followed by "after". Per position: timeout 1000, no
        // data 1002, server error and HTTP 500 both 1003, connect and unknown host both 1004, and
        // the interceptor's IllegalStateException 1001.
        assertEquals(Arrays.asList("1000:网络未连接，请检查网络设置", "after", "1002:data is null", "after",
                "1003:server is error", "after", "1003:server is error", "after", "1004:server is error", "after",
                "1004:server is error", "after", "1001:网络不给力，请检查网络设置", "after"), seen);
    }

    @Test
    public void businessCodeIsAnErrorButCachedAnswerIsData() {
        // Codes "0" and "__Cache__" are expected to come out as data, and "5" as an error carrying
        // the response message.
        Observable.just(response("0", "a"), response("5", "b"), response("__Cache__", "c"))
                .map(new ResponseFunc<String>()).subscribe(observer);
        // On this path an error code does not end the stream: "c" still arrives after the error,
        // and "after" appears once, when the stream completes.
        assertEquals(Arrays.asList("data:a", "5:refused", "data:c", "after"), seen);
    }

    /**
     * The message is always "refused", so an error entry reads "code:refused".
     */
    private static IResponse<String> response(String code, String data) {
        BaseResponse<String> response = new BaseResponse<>();
        response.setCode(code);
        response.setMsg("refused");
        response.setData(data);
        return response;
    }
}
