/*
 * Posts a login action with no request body to ActionData/LoginAction and returns the raw response
 * string, which LoginReporter parses for a userTag.
 */
package com.ralbetec.jalnoren.android.sharjah.upload.api;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.core.network.RetrofitServiceManager;

import io.reactivex.Observable;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * desc   : 登陆上传接口
 */
public class LoginApi extends BaseApi {

    private LoginService service;

    public LoginApi() {
        service = RetrofitServiceManager.getInstance().create(LoginService.class, SharjahSDK.getInstance().getBuilder() != null ? SharjahSDK.getInstance().getBuilder().build() : null);
    }

    public interface LoginService {
        /**
         * Uses the same header set as the other services; the method takes only the address, so no
         * body is sent.
         */
        @POST
        @Headers({"dynamic-header:com.ralbetec.jalnoren.android.sharjah.network.head.SharjahHeader", "Content-Encoding:gzip"})
        Observable<String> postLoginData(@Url String url);
    }

    public Observable<String> postLogin() {
        String url = baseUrl + "ActionData/LoginAction";
        return service.postLoginData(url);
    }
}
