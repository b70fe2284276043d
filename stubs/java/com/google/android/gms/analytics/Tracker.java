package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' analytics Tracker: keeps the values set on it (the screen
 * name as "&cd") and logs each hit, merged with them, with android.util.Log.
 */
public final class Tracker {
    private final Map<String, String> values = new HashMap<>();

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(values);
        merged.putAll(hit);
        Log.i(GoogleAnalytics.TAG, "hit " + merged);
    }
}
