/*
 * Posts a list of user-activity entries to ActionData/DeviceInit and returns the raw response body
 * as a string for DeviceInitTask to parse. The Retrofit service is created in the constructor from
 * the SDK's builder, or with null when no builder is set. Each call builds the address from
 * baseUrl, which the BaseApi constructor has already resolved.
 */
package com.ralbetec.jalnoren.android.sharjah.upload.api;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.entry.UserActiveEntry;
import com.ralbetec.jalnoren.core.network.RetrofitServiceManager;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * desc   : 设备初始化接口
 */
public class DeviceInitApi extends BaseApi {

    private DeviceInitService service;

    public DeviceInitApi() {
        service = RetrofitServiceManager.getInstance().create(DeviceInitService.class, SharjahSDK.getInstance().getBuilder() != null ? SharjahSDK.getInstance().getBuilder().build() : null);
    }

    public interface DeviceInitService {
        @POST
        @Headers({"dynamic-header:com.ralbetec.jalnoren.android.sharjah.network.head.SharjahHeader", "Content-Encoding:gzip"})
        Observable<String> postDeviceInitData(@Url String url, @Body List<UserActiveEntry> userActiveEntries);
    }

    public Observable<String> postDeviceInit(List<UserActiveEntry> userActiveEntries) {
        String url = baseUrl + "ActionData/DeviceInit";
        return service.postDeviceInitData(url, userActiveEntries);
    }
}
