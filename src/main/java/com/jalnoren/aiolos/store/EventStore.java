package com.jalnoren.aiolos.store;

import com.jalnoren.aiolos.model.EventRecord;

import java.util.List;

import org.json.JSONException;

/**
 * Events waiting for upload, one JSON object a line.
 */
public class EventStore extends CacheStore {

    /** With this many records waiting, an upload is asked for at once. */
    private static final int UPLOAD_COUNT = 50;

    private static final EventStore instance = new EventStore();

    private EventStore() {
        super("event.cache");
    }

    public static synchronized EventStore getInstance() {
        return instance;
    }

    public void addEvent(EventRecord record) {
        try {
            add(record.toJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<String> getRecords() {
        return readLines();
    }

    public void clearRecords() {
        clearCache();
    }

    public void checkUpload() {
        if (getRecords().size() >= UPLOAD_COUNT) {
            AnalyticsReporter.getInstance().requestUpload(0);
        }
    }
}
