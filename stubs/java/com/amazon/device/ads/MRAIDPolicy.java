package com.amazon.device.ads;

/** Stand-in for the Amazon APS SDK's MRAID policies. */
public enum MRAIDPolicy {
    MOPUB
}
