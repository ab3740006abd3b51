package com.tapatalk.base.analytics;

import android.util.Log;

/** Usage events, written to the log. */
public class TapatalkTracker {
    private static final TapatalkTracker instance = new TapatalkTracker();

    public static TapatalkTracker getInstance() {
        return instance;
    }

    public void trackEvent(String event) {
        Log.i("TapatalkTracker", event);
    }
}
