/*
 * Holds process-wide settings in static fields: a debug flag that starts false, a channel that
 * starts as "A001" and an empty product id. The fields are public and unsynchronized, so the
 * setters and direct writes are interchangeable.
 */
package com.ralbetec.jalnoren;

/**
 * Core
 * core工具类
 */

public class Core  {

    public static boolean isDebugMode;
    public static String channel = "A001";
    public static String productId = "";

    public static boolean isDebugMode() {
        return isDebugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        Core.channel = channel;
    }

    public static String getProductId() {
        return productId;
    }

    public static void setProductId(String productId) {
        Core.productId = productId;
    }
}
