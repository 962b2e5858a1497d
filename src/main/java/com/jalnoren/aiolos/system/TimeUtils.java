/*
 * Returns current Unix time in whole seconds, truncating milliseconds.
 */
package com.jalnoren.aiolos.system;

public class TimeUtils {
    public static long currentTimeSeconds(){
        return System.currentTimeMillis() / 1000L;
    }
}
