/*
 * Reads UTM lines from its own cache file, and keeps a map of extra top-level payload fields that
 * callers fill.
 */
package com.jalnoren.aiolos.store;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * UTM records waiting for upload, and the app's own top-level payload fields.
 */
public class CustomDataStore extends CacheStore {

    private static final CustomDataStore instance = new CustomDataStore();

    private final Map<String, String> customParams = new HashMap<>();

    private CustomDataStore() {
        super("utm.cache");
    }

    public static synchronized CustomDataStore getInstance() {
        return instance;
    }

    public JSONArray getUtmArray() throws JSONException {
        return readArray();
    }

    /**
     * Returns the same map every time, so callers change it in place and the payload reads
     * whatever it then holds.
     */
    public Map<String, String> getCustomParams() {
        return customParams;
    }
}
