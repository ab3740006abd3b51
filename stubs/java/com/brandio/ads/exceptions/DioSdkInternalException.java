package com.brandio.ads.exceptions;

/** Stand-in for the display.io SDK's DioSdkInternalException: an ad cannot be built or shown. */
public class DioSdkInternalException extends Exception {
    public DioSdkInternalException(String message) {
        super(message);
    }
}
