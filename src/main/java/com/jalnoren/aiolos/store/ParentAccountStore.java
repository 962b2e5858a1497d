/*
 * Reads parent account lines from their own cache file as a JSON array for the upload.
 */
package com.jalnoren.aiolos.store;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parent accounts waiting for upload, one JSON object a line.
 */
public class ParentAccountStore extends CacheStore {

    private static final ParentAccountStore instance = new ParentAccountStore();

    private ParentAccountStore() {
        super("parent.cache");
    }

    public static synchronized ParentAccountStore getInstance() {
        return instance;
    }

    /**
     * Returns null when the file is empty; one line that is not a JSON object makes the read
     * throw.
     */
    public JSONArray getAccountList() throws JSONException {
        return readArray();
    }
}
