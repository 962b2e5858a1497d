package com.jalnoren.aiolos;

/**
 * SDK settings shared by the stores and the reporter.
 */
public class Config {
    public static String appKey;
    public static String appToken;
    /**
     * Product type: "2" may send device ids, "3" is the overseas build (gid, 30 minute sessions,
     * area from areaConfig and no province or city). Anything else is the plain build.
     */
    public static String proType = "1";
    public static boolean collectDeviceIds;
    public static String gid;
    /** JSON array of {"iso": locale country, "str": country sent} used by the overseas build. */
    public static String areaConfig = "[]";
    public static String eventExtra = "";
    public static String sessionId = "0";
    /** Server seconds minus local seconds; Long.MAX_VALUE until server time is known. */
    public static long timeOffset = Long.MAX_VALUE;
}
