package io.clean.creative.provider.mopub;

import android.content.Context;

/** Stand-in for the Clean.io ad-quality SDK's MoPub provider (not served): it checks no creatives. */
public class AdsMoPub {
    public static void initialize(Context context) {
    }
}
