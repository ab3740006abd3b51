package com.amazon.device.ads;

import android.content.Context;

/**
 * Stand-in for the Amazon APS SDK's registration (the SDK is not served). It keeps the app key and
 * the settings the app makes; it requests and serves no ads.
 */
public class AdRegistration {

    /** The registration, once made. */
    public static AdRegistration a;
    /** The app key. */
    public static String b;
    /** Test mode. */
    public static boolean d_4;
    /** Use of the device location. */
    public static boolean e;
    public static MRAIDPolicy j;

    public final Context context;

    public AdRegistration(String appKey, Context context) {
        b = appKey;
        this.context = context.getApplicationContext();
    }

    /** Whether a registration has been made. */
    public static boolean a() {
        return a != null;
    }
}
