/*
 * Posts one TokenEntry, not a list, to ActionData/Token and returns the server reply as a typed
 * ApiResponse of TokenEntry.
 */
package com.ralbetec.jalnoren.android.sharjah.upload.api;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.entry.TokenEntry;
import com.ralbetec.jalnoren.android.sharjah.network.ApiResponse;
import com.ralbetec.jalnoren.core.network.RetrofitServiceManager;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * desc   : token上传接口
 */
public class TokenApi extends BaseApi {

    private TokenService service;

    public TokenApi() {
        // The SDK builder is read, and build is called on it, each time this API is constructed;
        // null is passed when no builder is set.
        service = RetrofitServiceManager.getInstance().create(TokenService.class, SharjahSDK.getInstance().getBuilder() != null ? SharjahSDK.getInstance().getBuilder().build() : null);
    }

    public interface TokenService {
        @POST
        @Headers({"dynamic-header:com.ralbetec.jalnoren.android.sharjah.network.head.SharjahHeader", "Content-Encoding:gzip"})
        Observable<ApiResponse<TokenEntry>> postTokenData(@Url String url, @Body TokenEntry tokenEntry);
    }

    public Observable<ApiResponse<TokenEntry>> postToken(TokenEntry tokenEntry) {
        String url = baseUrl + "ActionData/Token";
        return service.postTokenData(url, tokenEntry);
    }
}
