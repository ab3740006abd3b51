package com.brandio.ads.exceptions;

/** Stand-in for the display.io SDK's AdViewException: an ad has no view to give yet. */
public class AdViewException extends Exception {
}
