package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the AdMob SDK's entry (the SDK is not served): it keeps its settings and loads no ads. */
public class MobileAds {

    private static boolean initialized;
    private static boolean appMuted;

    public static void initialize(Context context) {
        initialized = context != null;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }
}
