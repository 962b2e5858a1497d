/*
 * Turns any object into a JSON string through one Gson instance shared by all calls.
 */
package com.ralbetec.jalnoren.core.util;

import com.google.gson.Gson;

/**
 * Json 工具
 */
public class JsonHelper {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
