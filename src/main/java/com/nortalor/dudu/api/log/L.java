package com.nortalor.dudu.api.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debug log under one tag.
 */
public class L {

    private static final String TAG = "dudu";

    public static void d(String message) {
        Log.d(TAG, message + "");
    }

    /**
     * Logs JSON indented; text that is not JSON is logged as it is.
     */
    public static void json(String json) {
        String text = json + "";
        try {
            text = text.trim().startsWith("[") ? new JSONArray(text).toString(2) : new JSONObject(text).toString(2);
        } catch (JSONException ignored) {
        }
        Log.d(TAG, text);
    }
}
