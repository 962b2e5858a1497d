package com.jalnoren.aiolos.system;

/**
 * The log protocol's payload key, shared with the log server.
 */
public class KeyUtils {

    private static final String KEY = "aiolos.log.v8.7k";

    public static String getKey() {
        return KEY;
    }
}
