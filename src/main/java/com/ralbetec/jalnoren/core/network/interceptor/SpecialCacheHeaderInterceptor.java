/*
 * Builds a cache key for each request from its URL without the query, plus form values or body
 * text for POST; an optional generator may replace that key. The key looks up a stored sign in
 * CacheClient, which is sent as Client_Cache_Sign. A Client_Cache_Sign header on the response is
 * saved under the same key, so the next request with that key carries it.
 */
package com.ralbetec.jalnoren.core.network.interceptor;

import android.text.TextUtils;

import com.ralbetec.jalnoren.core.network.CacheClient;
import com.ralbetec.jalnoren.core.network.Header;
import com.ralbetec.jalnoren.core.network.IDynamicParam;
import com.ralbetec.jalnoren.core.util.L;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * desc   : 设置缓存规则
 * 1.添加ClientCacheSign字段, 必须接口服务端已经返回sign字段时, 才添加
 * 2.删除请求的Pragma字段
 */
public class SpecialCacheHeaderInterceptor implements Interceptor {

    /**
     * For POST it receives the encoded path plus the body string, and for GET the URL with a
     * trailing slash; an empty result keeps the default key.
     */
    public static interface CacheGenerator {
        String getCacheKey(String str);
    }

    /**
     * mCacheGenerator 自定义cacheKey生成规则，如果不能满足你的需求，请设置为null
     */
    private static CacheGenerator mCacheGenerator;

    public SpecialCacheHeaderInterceptor() {
    }

    /**
     * The field is static, so a generator passed here replaces it for every instance, while the
     * no-argument constructor leaves it as it was.
     */
    public SpecialCacheHeaderInterceptor(CacheGenerator generator) {
        this.mCacheGenerator = generator;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        L.e("rxcache", "SpecialInterceptor intercept: " + request.url());

        String cacheKey = generateCacheKey(request);
        String sign = CacheClient.getInstance().getSign(cacheKey);
        L.e("rxcache", "SpecialInterceptor request key: " + cacheKey + ",sign=" + sign);
        Request.Builder builder = request.newBuilder();

        builder.removeHeader("Pragma");
        // No header is sent until a sign has been stored for this key, as on the first request.
        if (!TextUtils.isEmpty(sign)) {
            builder.header("Client_Cache_Sign", sign);
        }
        Request build = builder.build();

        Response response = chain.proceed(build);

        Headers headers = response.headers();
        int size = headers.size();
        // Names are compared case-sensitively and only the first match counts; headers.get returns
        // the last value stored under that name.
        for (int i = 0; i < size; i++) {
            if ("Client_Cache_Sign".equals(headers.name(i))) {
                L.e("rxcache", headers.name(i) + ": " + headers.value(i));
                String value = headers.get(headers.name(i));
                CacheClient.getInstance().putSign(cacheKey, value);
                break;
            }
        }
        return response;
    }

    private String generateCacheKey(Request request) {

        // This stays empty when a POST throws before a key is returned, so the catch then returns
        // an empty key.
        String cachekey = "";
        StringBuilder cacheBuilder = new StringBuilder();

        try {

            StringBuilder temp = new StringBuilder();
            HttpUrl httpUrl = request.url();
            String url = request.url().toString();

            //去掉查询参数
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            cacheBuilder.append(url).append("/");

            // POST keys include the body, so different payloads get different signs; methods other
            // than POST and GET fall through with the URL alone.
            if (request.method().equalsIgnoreCase("POST")) {
                List<String> pathSegments = httpUrl.encodedPathSegments();
                for (String s : pathSegments) {
                    temp.append(s).append("/");
                }
                String requestBodyStr = getRequestBodyStr(request);
                cacheBuilder.append(requestBodyStr);

                if (mCacheGenerator != null) {
                    String tempKey = mCacheGenerator.getCacheKey(temp.toString() + requestBodyStr);
                    if (!TextUtils.isEmpty(tempKey)) {
                        cachekey = tempKey;
                        L.e("rxcache", "SpecialInterceptor post CacheGenerator change key=" + cachekey);
                        CacheClient.getInstance().putCache(cachekey, cacheBuilder.toString());
                        return cachekey;
                    }
                }
            } else if (request.method().equalsIgnoreCase("GET")) {
                String key = cacheBuilder.toString();
                // 自定义规则出错时退回到未裁剪的key
                cachekey = key;
                if (mCacheGenerator != null) {
                    String tempKey = mCacheGenerator.getCacheKey(key);
                    if (!TextUtils.isEmpty(tempKey)) {
                        cachekey = tempKey;
                        L.e("rxcache", "SpecialInterceptor get CacheGenerator change key=" + cachekey);
                        CacheClient.getInstance().putCache(cachekey, cacheBuilder.toString());
                        return cachekey;
                    }
                }
            }
            String key = cacheBuilder.toString();
            if (key.endsWith("/")) {
                key = key.substring(0, key.length() - 1);
            }
            cachekey = key;
            return cachekey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachekey;
    }

    private String getRequestBodyStr(Request request) throws IOException {

        StringBuilder result = new StringBuilder();
        // Only the values are used, URL-decoded as UTF-8 and each followed by a slash. Field names
        // are left out, so forms with the same values in the same order share a key.
        if (request.body() instanceof FormBody) {//表单
            FormBody formBody = (FormBody) request.body();

            for (int i = 0; i < formBody.size(); i++) {
                result.append(URLDecoder.decode(formBody.encodedValue(i), "UTF-8")).append("/");
            }

        } else {
            IDynamicParam dynamicParam = Header.getDynamicParam(request);
            // Other bodies are turned into text by Header, which is given the dynamic param's
            // XXtea key when one is attached to the request.
            result.append(Header.getRequestBodyStr(request, (dynamicParam == null ? null : dynamicParam.getXXteaKey()), false));
        }
        return result.toString();
    }
}
