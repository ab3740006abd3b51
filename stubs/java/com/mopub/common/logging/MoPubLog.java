package com.mopub.common.logging;

/** Stand-in for the MoPub SDK's log. */
public class MoPubLog {
    public enum LogLevel {
        NONE, INFO
    }
}
