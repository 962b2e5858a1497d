/*
 * Reads the collect cache file and wraps its lines in a data object for the payload.
 */
package com.jalnoren.aiolos.store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collected records waiting for upload, sent as {"data": [...]} like the account list.
 */
public class CollectStore extends CacheStore {

    private static final CollectStore instance = new CollectStore();

    private CollectStore() {
        super("collect.cache");
    }

    public static synchronized CollectStore getInstance() {
        return instance;
    }

    public JSONObject getCollectData() throws JSONException {
        JSONArray array = readArray();
        // Empty cache gives null; two stored lines give {"data":[{...},{...}]}.
        return array == null ? null : new JSONObject().put("data", array);
    }
}
