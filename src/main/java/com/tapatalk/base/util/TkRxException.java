package com.tapatalk.base.util;

/** A failure of a forum request, with the message to show. */
public class TkRxException extends RuntimeException {

    public TkRxException(String message) {
        super(message);
    }
}
