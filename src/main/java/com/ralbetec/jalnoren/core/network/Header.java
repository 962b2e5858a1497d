/*
 * Shared helpers for signed requests. One finds which IDynamicParam signs a request from a header
 * that names its class. One reads the request body as text and can encrypt it. One collects device
 * and app fields into a header map. IDynamicParam instances are kept in a static concurrent map
 * for the life of the process.
 */
package com.ralbetec.jalnoren.core.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.ralbetec.jalnoren.Core;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.util.EncryptHelper;
import com.ralbetec.jalnoren.core.util.Helper;
import com.ralbetec.jalnoren.core.util.L;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * <p>描述：请求中心，公共请求头</p>
 */
public class Header {

    /**
     * Keyed by the trimmed class name from the header and filled lazily by getDynamicParam.
     */
    private static final Map<String, IDynamicParam> DYNAMIC_PARAMS = new ConcurrentHashMap<>();

    /**
     * The request's "dynamic-header" names the IDynamicParam class that signs it; one instance of
     * each class is made and reused. Null when the header is absent or names no such class.
     */
    public static IDynamicParam getDynamicParam(Request request) {
        String className = request.header(IDynamicParam.HEAD_KEY);
        if (className == null || className.trim().isEmpty()) {
            return null;
        }
        className = className.trim();
        IDynamicParam param = DYNAMIC_PARAMS.get(className);
        if (param == null) {
            try {
                // Needs a no-argument constructor. An unknown class, a missing or inaccessible
                // constructor, or a constructor that throws all end in the catch below and give
                // null.
                Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
                // A class that exists but is not an IDynamicParam gives null and is not cached, so
                // it is looked up again on each request.
                if (!(instance instanceof IDynamicParam)) {
                    return null;
                }
                param = (IDynamicParam) instance;
                DYNAMIC_PARAMS.put(className, param);
            } catch (ReflectiveOperationException e) {
                L.e("Header", "no dynamic param " + className + ": " + e);
                return null;
            }
        }
        return param;
    }

    /**
     * The request body as UTF-8 text ("" without a body); with encrypt, XXTEA-encrypted with the
     * key as EncryptHelper writes it.
     */
    public static String getRequestBodyStr(Request request, String xxteaKey, boolean encrypt) throws IOException {
        RequestBody body = request.body();
        if (body == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        // Reads the body by writing it into a fresh buffer, which readUtf8 then drains.
        body.writeTo(buffer);
        String text = buffer.readUtf8();
        return encrypt ? EncryptHelper.encryptWith(EncryptTypeEnum.XXTEA, xxteaKey, text) : text;
    }

    /**
     * 当前设备与应用信息，也是每个加签请求的公共请求头
     */
    public static Map<String, String> generateHeaderMap() {
        Map<String, String> map = new HashMap<>();
        map.put("OS", "Android");
        // String.valueOf turns a null Build field into the text "null" instead of leaving the key
        // out.
        map.put("OSVer", String.valueOf(Build.VERSION.RELEASE));
        map.put("Brand", String.valueOf(Build.BRAND));
        map.put("Model", String.valueOf(Build.MODEL));
        map.put("ChCode", Core.getChannel());
        Context context = Helper.getContext();
        // Without a context the package fields are left out. If the package lookup fails,
        // PackageName stays but AppVer and AppVerCode are left out.
        if (context != null) {
            map.put("PackageName", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                map.put("AppVer", String.valueOf(info.versionName));
                map.put("AppVerCode", String.valueOf(info.versionCode));
            } catch (Exception e) {
                L.e("Header", "no package info: " + e);
            }
        }
        return map;
    }
}
