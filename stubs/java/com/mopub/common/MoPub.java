package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the MoPub SDK's entry. The served SDK contacts MoPub's own servers when it
 * initialises, which no run here may reach; this one keeps the configuration and reports the
 * initialisation finished on the main thread.
 */
public class MoPub {

    private static SdkConfiguration configuration;

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     final SdkInitializationListener listener) {
        configuration = sdkConfiguration;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
        }
    }
}
