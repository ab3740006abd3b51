package com.amazon.device.ads;

/** Stand-in for the Amazon APS SDK's log levels. */
public enum DTBLogLevel {
    Error
}
