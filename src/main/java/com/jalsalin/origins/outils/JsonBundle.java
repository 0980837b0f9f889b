package com.jalsalin.origins.outils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** A JSON object as the bridges read and write it; a missing key reads as null or 0. */
public class JsonBundle {
    private final JSONObject object = new JSONObject();

    /** Adds the keys of a JSON text; other text leaves this as it was. */
    public void mergeJson(String text) {
        try {
            JSONObject other = new JSONObject(text);
            for (Iterator<String> keys = other.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, other.get(key));
            }
        } catch (JSONException | NullPointerException e) {
            JsBridge.logDebug("not JSON: " + text);
        }
    }

    public String getString(String key) {
        return object.isNull(key) ? null : object.optString(key);
    }

    public String readString(String key) {
        return getString(key);
    }

    public int readInt(String key) {
        return object.optInt(key);
    }

    public double readDouble(String key) {
        return object.optDouble(key, 0);
    }

    public void putValue(String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            JsBridge.logDebug("not put: " + key);
        }
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
