package com.jalnoren.aiolos.model;

import android.content.Context;

import com.jalnoren.aiolos.system.FileCache;
import com.jalnoren.aiolos.system.SpUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * The user's account fields, kept in preferences under "user_account".
 */
public class AccountData {
    private final JSONObject data;

    public AccountData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public boolean containsKey(String key) {
        return data.has(key);
    }

    /**
     * Keeps the account for the next start and queues it as one line of the upload cache.
     */
    public void saveToFile(Context context, File file) throws IOException {
        SpUtils.putString(context, "user_account", data.toString());
        FileCache.append(file, data.toString());
    }
}
