package com.jalnoren.aiolos.store;

import android.content.Context;

import com.jalnoren.aiolos.system.FileCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of one kind waiting in their own line file until an upload succeeds.
 */
public class CacheStore {

    private final String fileName;
    private File cacheFile;

    protected CacheStore(String fileName) {
        this.fileName = fileName;
    }

    public void init(Context context) {
        cacheFile = FileCache.getFile(context, fileName);
    }

    protected void add(String record) {
        try {
            FileCache.append(cacheFile, record);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected ArrayList<String> readLines() {
        return FileCache.readLines(cacheFile);
    }

    /**
     * Null when nothing is stored; one bad line fails the whole read.
     */
    protected JSONArray readArray() throws JSONException {
        ArrayList<String> lines = readLines();
        if (lines.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String line : lines) {
            array.put(new JSONObject(line));
        }
        return array;
    }

    public void clearCache() {
        FileCache.clear(cacheFile);
    }
}
