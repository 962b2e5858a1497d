package com.ralbetec.jalnoren.core.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * desc   : 缓存签名：服务端返回的 Client_Cache_Sign 按缓存 key 保存，下次同一请求带回
 */
public class CacheClient {

    private static final CacheClient INSTANCE = new CacheClient();

    private final Map<String, String> signs = new ConcurrentHashMap<>();
    /**
     * A custom cache key mapped to the full key it stands for.
     */
    private final Map<String, String> caches = new ConcurrentHashMap<>();

    private CacheClient() {
    }

    public static CacheClient getInstance() {
        return INSTANCE;
    }

    /**
     * Null when no sign is stored for the key.
     */
    public String getSign(String key) {
        return signs.get(key);
    }

    public void putSign(String key, String sign) {
        if (key != null && sign != null) {
            signs.put(key, sign);
        }
    }

    public void putCache(String key, String value) {
        if (key != null && value != null) {
            caches.put(key, value);
        }
    }
}
