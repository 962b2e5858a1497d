/*
 * Posts one UserTagEntry to ActionData/UpdateTag and returns the raw response body as a string,
 * which the caller has to parse.
 */
package com.ralbetec.jalnoren.android.sharjah.upload.api;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.entry.UserTagEntry;
import com.ralbetec.jalnoren.core.network.RetrofitServiceManager;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * desc   : 上传服务器用户标签接口
 */
public class UserTagApi extends BaseApi {

    private UserTagService service;

    public UserTagApi() {
        service = RetrofitServiceManager.getInstance().create(UserTagService.class, SharjahSDK.getInstance().getBuilder() != null ? SharjahSDK.getInstance().getBuilder().build() : null);
    }

    public interface UserTagService {
        @POST
        @Headers({"dynamic-header:com.ralbetec.jalnoren.android.sharjah.network.head.SharjahHeader", "Content-Encoding:gzip"})
        Observable<String> postUserTagData(@Url String url, @Body UserTagEntry tagEntry);
    }

    public Observable<String> postUserTag(UserTagEntry tagEntry) {
        String url = baseUrl + "ActionData/UpdateTag";
        return service.postUserTagData(url, tagEntry);
    }
}
