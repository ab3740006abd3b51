/*
 * Records analytics events only to the Android log, under one fixed tag, through one shared
 * instance.
 */
package com.tapatalk.base.analytics;

import android.util.Log;

/** Analytics: the events are logged. */
public class TapatalkTracker {
    private static final TapatalkTracker instance = new TapatalkTracker();

    public static TapatalkTracker getInstance() {
        return instance;
    }

    public void trackEvent(String event) {
        Log.i("TapatalkTracker", event);
    }

    /**
     * Writes one line, the event then key=value; for example, trackVipSource("x") logs "vip_source
     * source=x".
     */
    public void trackEventProperty(String event, String key, Object value) {
        Log.i("TapatalkTracker", event + " " + key + "=" + value);
    }

    public void trackVipSource(String source) {
        trackEventProperty("vip_source", "source", source);
    }

    public void trackFromType(String type) {
        trackEventProperty("from_type", "type", type);
    }
}
