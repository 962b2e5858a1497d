/*
 * Singleton that holds the Retrofit settings and builds service proxies. Settings that affect
 * OkHttp (cookies, logging, TLS) clear the cached global client, so the next getGlobalHttpClient
 * call rebuilds it. The base URL and converter factories are read on each create call instead.
 * Every public method is synchronized on the instance, so setting and building do not interleave.
 */
package com.ralbetec.jalnoren.core.network;

import com.ralbetec.jalnoren.core.network.interceptor.NetworkInterceptor;
import com.ralbetec.jalnoren.core.network.interceptor.SpecialCacheHeaderInterceptor;
import com.ralbetec.jalnoren.core.util.L;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * <p>描述：请求中心，Retrofit 服务的创建。全局 OkHttpClient 依次经过 SpecialCacheHeaderInterceptor
 * （缓存签名，看到的是原始请求体）与 NetworkInterceptor（加签、加密），从它派生的客户端也都带着这两个拦截器。</p>
 */
public class RetrofitServiceManager {

    private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();

    /**
     * Retrofit tries these in the order they were added and uses the first one that returns a
     * converter for a type; duplicates are kept.
     */
    private final List<Converter.Factory> converterFactories = new ArrayList<>();
    private String baseUrl;
    /**
     * All three default to false, so a fresh manager builds a client with no cookie jar, no
     * logging and no custom TLS setup.
     */
    private boolean cookie;
    private boolean log;
    private boolean sslSocketFactory;
    /**
     * Null until first built and again after any OkHttp setting changes; clients already handed
     * out keep their old settings.
     */
    private OkHttpClient globalHttpClient;

    private RetrofitServiceManager() {
    }

    public static RetrofitServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized RetrofitServiceManager addConverterFactory(Converter.Factory factory) {
        converterFactories.add(factory);
        return this;
    }

    /**
     * HTTPS through the platform's own trust store.
     */
    public synchronized RetrofitServiceManager setSslSocketFactory() {
        // Only sets a flag; the trust managers are set up the next time the client is built.
        sslSocketFactory = true;
        globalHttpClient = null;
        return this;
    }

    public synchronized RetrofitServiceManager setBaseUrl(String baseUrl) {
        // Does not clear the client, because the base URL belongs to Retrofit. It must be set
        // before create, since Retrofit rejects a missing base URL.
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Keeps the cookies each host sets, in memory, and sends them back.
     */
    public synchronized RetrofitServiceManager setCookie(boolean cookie) {
        this.cookie = cookie;
        globalHttpClient = null;
        return this;
    }

    /**
     * Logs each request's method, URL and response code.
     */
    public synchronized RetrofitServiceManager setLog(boolean log) {
        this.log = log;
        globalHttpClient = null;
        return this;
    }

    /**
     * Built from the settings above; a later setting builds a new one.
     */
    public synchronized OkHttpClient getGlobalHttpClient() {
        if (globalHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new SpecialCacheHeaderInterceptor())
                    .addInterceptor(new NetworkInterceptor());
            if (log) {
                // Added after the two fixed interceptors, so it runs after them and sees the
                // request as they pass it on.
                builder.addInterceptor(chain -> {
                    L.i("RetrofitServiceManager", chain.request().method() + " " + chain.request().url());
                    Response response = chain.proceed(chain.request());
                    L.i("RetrofitServiceManager", response.code() + " " + chain.request().url());
                    return response;
                });
            }
            if (cookie) {
                builder.cookieJar(new MemoryCookieJar());
            }
            if (sslSocketFactory) {
                try {
                    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore makes the factory use the platform's default trusted
                    // certificates.
                    factory.init((KeyStore) null);
                    TrustManager[] trustManagers = factory.getTrustManagers();
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, trustManagers, null);
                    builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
                } catch (GeneralSecurityException e) {
                    // On failure the client is still built, with OkHttp's default TLS setup.
                    L.e("RetrofitServiceManager", "ssl: " + e);
                }
            }
            globalHttpClient = builder.build();
        }
        return globalHttpClient;
    }

    /**
     * A null client means the global one.
     */
    public synchronized <T> T create(Class<T> service, OkHttpClient client) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client != null ? client : getGlobalHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        for (Converter.Factory factory : converterFactories) {
            builder.addConverterFactory(factory);
        }
        // Each call builds a new Retrofit, so converter factories added later apply to services
        // created later.
        return builder.build().create(service);
    }

    /**
     * Stores cookies by host and then by name, so a newer cookie with the same name on the same
     * host replaces the older one.
     */
    private static class MemoryCookieJar implements CookieJar {
        private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            Map<String, Cookie> byName = cookies.get(url.host());
            if (byName == null) {
                byName = new LinkedHashMap<>();
                cookies.put(url.host(), byName);
            }
            for (Cookie cookie : list) {
                byName.put(cookie.name(), cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            Map<String, Cookie> byName = cookies.get(url.host());
            // Returns a new list, so OkHttp never holds the live map; an unknown host gives an
            // empty list.
            return byName != null ? new ArrayList<>(byName.values()) : new ArrayList<Cookie>();
        }
    }
}
