/*
 * Holds the ad unit id, log level and mediation settings that a Builder collects, copied across by
 * build().
 */
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the MoPub SDK's configuration. */
public class SdkConfiguration {

    public final String adUnitId;
    public final MoPubLog.LogLevel logLevel;
    public final List<MediationSettings> mediationSettings;

    SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        logLevel = builder.logLevel;
        mediationSettings = builder.mediationSettings;
    }

    public static class Builder {
        private final String adUnitId;
        private MoPubLog.LogLevel logLevel = MoPubLog.LogLevel.NONE;
        private List<MediationSettings> mediationSettings = Arrays.asList();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder withMediationSettings(MediationSettings... settings) {
            mediationSettings = Arrays.asList(settings);
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
