package com.jalnoren.aiolos.http;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Asynchronous requests over one OkHttp client; callbacks run on OkHttp's threads.
 */
public class HttpClient {

    private static final HttpClient instance = new HttpClient();

    private final OkHttpClient client = new OkHttpClient();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public void request(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /**
     * Posts the params as a form, with the protocol version in the "version" header.
     */
    public void post(String url, Map<String, String> params, Callback callback, String version) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url).header("version", version).post(form.build()).build();
        client.newCall(request).enqueue(callback);
    }
}
