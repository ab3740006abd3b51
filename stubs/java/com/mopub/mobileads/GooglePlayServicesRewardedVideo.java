package com.mopub.mobileads;

import android.os.Bundle;

import com.mopub.common.MediationSettings;

/** Stand-in for the MoPub AdMob adapter's rewarded video: only its mediation settings. */
public class GooglePlayServicesRewardedVideo {

    public static class GooglePlayServicesMediationSettings implements MediationSettings {
        public final Bundle npaBundle;

        public GooglePlayServicesMediationSettings(Bundle npaBundle) {
            this.npaBundle = npaBundle;
        }
    }
}
