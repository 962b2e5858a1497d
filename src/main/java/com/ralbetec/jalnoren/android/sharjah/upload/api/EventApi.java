/*
 * Posts a list of behaviour-event entries to ActionData/EventData. Unlike the string-returning
 * APIs, the response is read into an ApiResponse of UserBehaviorEntry. The service is created once
 * in the constructor, and the address is baseUrl plus the path, with baseUrl fixed by the BaseApi
 * constructor.
 */
package com.ralbetec.jalnoren.android.sharjah.upload.api;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.entry.UserBehaviorEntry;
import com.ralbetec.jalnoren.android.sharjah.network.ApiResponse;
import com.ralbetec.jalnoren.core.network.RetrofitServiceManager;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * desc   : 经营分析数据上传接口
 */
public class EventApi extends BaseApi {

    private EventService service;

    public EventApi() {
        service = RetrofitServiceManager.getInstance().create(EventService.class, SharjahSDK.getInstance().getBuilder() != null ? SharjahSDK.getInstance().getBuilder().build() : null);
    }

    public interface EventService {
        @POST
        @Headers({"dynamic-header:com.ralbetec.jalnoren.android.sharjah.network.head.SharjahHeader", "Content-Encoding:gzip"})
        Observable<ApiResponse<UserBehaviorEntry>> postEventsData(@Url String url, @Body List<UserBehaviorEntry> userBehaviorEntries);
    }

    public Observable<ApiResponse<UserBehaviorEntry>> postEvents(List<UserBehaviorEntry> userBehaviorEntries) {
        String url = baseUrl + "ActionData/EventData";
        return service.postEventsData(url, userBehaviorEntries);
    }
}
