/*
 * OkHttp interceptor that checks whether Header finds an IDynamicParam for the request; if it
 * does, the request returned by getHeaderStr replaces the original before proceeding, and
 * otherwise the request passes on unchanged.
 */
package com.ralbetec.jalnoren.core.network.interceptor;

import android.util.Log;

import com.ralbetec.jalnoren.core.network.Header;
import com.ralbetec.jalnoren.core.network.IDynamicParam;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.e("NetworkInterceptor", "intercept");
        Request request = chain.request();
        IDynamicParam dynamicParam = Header.getDynamicParam(request);
        if (dynamicParam != null) {
            request = dynamicParam.getHeaderStr(request);
        }
        return chain.proceed(request);
    }
}
