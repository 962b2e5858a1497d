/*
 * Reads flow account lines from their own cache file as a JSON array for the upload.
 */
package com.jalnoren.aiolos.store;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Flow accounts waiting for upload, one JSON object a line.
 */
public class FlowAccountStore extends CacheStore {

    private static final FlowAccountStore instance = new FlowAccountStore();

    private FlowAccountStore() {
        super("flow.cache");
    }

    public static synchronized FlowAccountStore getInstance() {
        return instance;
    }

    /**
     * Returns null when nothing is stored; one bad line makes the whole read throw.
     */
    public JSONArray getAccountList() throws JSONException {
        return readArray();
    }
}
