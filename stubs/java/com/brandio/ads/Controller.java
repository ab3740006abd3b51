package com.brandio.ads;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the display.io SDK's controller (the SDK is not served): the state that the app's
 * inlined initialisation sets, and the SDK log.
 */
public class Controller {

    private static Controller instance;

    /** Initialised. */
    public boolean m;
    /** Initialisation under way. */
    public boolean o;
    /** Give secondary processes their own WebView data directory. */
    public boolean a_4;
    /** Ask for the location permission when it is missing. */
    public boolean k;
    /** A permission request is under way. */
    public boolean r;
    /** The app id. */
    public String l;
    public Context h;
    public d.h.a.d0.e g;
    public d.h.a.m_2 b;
    public d.h.a.a0.b d_4;
    public d.h.a.c0.d_2 c;
    /** Placements waiting for the end of initialisation. */
    public final List<String> i = new ArrayList<>();

    public static Controller b() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    /** Writes a line to the SDK log at the given android.util.Log priority. */
    public void a(String message, int priority, String tag) {
        Log.println(priority, tag, message);
    }

    /** Ends initialisation. */
    public void a() {
        o = false;
        m = true;
        a("SDK initialized", Log.DEBUG, "com.brandio.ctrl");
    }
}
