package com.brandio.ads.exceptions;

/** Stand-in for the display.io SDK's DioSdkException: an SDK call failed (e.g. an unknown placement). */
public class DioSdkException extends Exception {
    public DioSdkException(String message) {
        super(message);
    }
}
