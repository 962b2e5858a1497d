/*
 * Posts a batch of user-activity entries to ActionData/Register and returns a typed ApiResponse;
 * RegisterUploader calls it once per batch and checks only isSuccess.
 */
package com.ralbetec.jalnoren.android.sharjah.upload.api;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.entry.UserActiveEntry;
import com.ralbetec.jalnoren.android.sharjah.network.ApiResponse;
import com.ralbetec.jalnoren.core.network.RetrofitServiceManager;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * desc   : 注册上传接口
 */
public class RegisterApi extends BaseApi {

    private RegisterService service;

    public RegisterApi() {
        service = RetrofitServiceManager.getInstance().create(RegisterService.class, SharjahSDK.getInstance().getBuilder() != null ? SharjahSDK.getInstance().getBuilder().build() : null);
    }

    public interface RegisterService {
        @POST
        @Headers({"dynamic-header:com.ralbetec.jalnoren.android.sharjah.network.head.SharjahHeader", "Content-Encoding:gzip"})
        Observable<ApiResponse<UserActiveEntry>> postRegisterData(@Url String url, @Body List<UserActiveEntry> userActiveEntries);
    }

    public Observable<ApiResponse<UserActiveEntry>> postRegister(List<UserActiveEntry> userActiveEntries) {
        // The path is appended straight to baseUrl, so baseUrl must end in a slash for the address
        // to be formed correctly; the built-in default does, but a configured URL is not checked
        // for one.
        String url = baseUrl + "ActionData/Register";
        return service.postRegisterData(url,userActiveEntries);
    }
}
