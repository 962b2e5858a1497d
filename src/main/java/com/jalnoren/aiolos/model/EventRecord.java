/*
 * Holds one event's fields as strings and turns them into the JSON line that EventStore keeps and
 * later uploads.
 */
package com.jalnoren.aiolos.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event waiting for upload; stored and sent as one JSON object.
 */
public class EventRecord {
    private String eventId;
    private String sessionId;
    private String startTime;
    private String duration;
    private String type;
    private String extra;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Keys are short codes, and eud holds the session id. For example, recordEvent gives
     * {"eid":"login","eud":"0","stm":"1700000000","dur":"0","typ":"1","ext":""}. With org.json,
     * putting a null value removes the key, so a field that was never set does not appear.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", eventId);
        object.put("eud", sessionId);
        object.put("stm", startTime);
        object.put("dur", duration);
        object.put("typ", type);
        object.put("ext", extra);
        return object;
    }
}
