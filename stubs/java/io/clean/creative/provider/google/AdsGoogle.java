package io.clean.creative.provider.google;

import android.content.Context;

/** Stand-in for the Clean.io ad-quality SDK's AdMob provider (not served): it checks no creatives. */
public class AdsGoogle {
    public static void initialize(Context context) {
    }
}
