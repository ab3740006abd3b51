package com.mopub.common;

/** Stand-in for the MoPub SDK's per-network mediation settings. */
public interface MediationSettings {
}
