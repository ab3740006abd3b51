/* Stand-in for Google Play services' GoogleApiAvailability: there are no Play services here. */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    public static final int SERVICE_MISSING = 1;
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
