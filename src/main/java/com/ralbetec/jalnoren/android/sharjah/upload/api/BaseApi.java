/*
 * Picks the server address that each upload API prefixes to its endpoint path, falling back to a
 * built-in default.
 */
package com.ralbetec.jalnoren.android.sharjah.upload.api;

import android.text.TextUtils;

import com.ralbetec.jalnoren.android.sharjah.SharjahConfigBuild;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;

/**
 * desc   : 所有接口的基Url类
 */
public class BaseApi {

    /**
     * 默认请求地址
     */
    protected String baseUrl = "https://stats.example/";

    public BaseApi() {
        SharjahConfigBuild configBuild = SharjahSDK.getInstance().getSharjahConfigBuild();
        baseUrl = resolveBaseUrl(configBuild);
    }

    /**
     * The configured URL is used only when it is non-empty and starts with http; a null config, an
     * empty value or one without a scheme keeps the default. The constructor makes this choice
     * once per API instance.
     */
    private String resolveBaseUrl(SharjahConfigBuild configBuild) {
        if (configBuild == null) {
            return baseUrl;
        }
        String url = configBuild.getBaseHttpUrl();
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return baseUrl;
        }
        return url;
    }

}
