package com.brandio.ads.exceptions;

/** Stand-in for the display.io SDK's error. */
public class DIOError extends Exception {
}
