package com.jalnoren.aiolos.store;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Page records waiting for upload, one JSON object a line.
 */
public class PageStore extends CacheStore {

    private static final PageStore instance = new PageStore();

    private PageStore() {
        super("page.cache");
    }

    public static synchronized PageStore getInstance() {
        return instance;
    }

    public JSONArray getPageArray() throws JSONException {
        return readArray();
    }
}
