package com.tapatalk.base.util;

/** A failed request, with the message to show. */
public class TkRxException extends RuntimeException {

    public TkRxException(String msg) {
        super(msg);
    }

    public String getMsg() {
        return getMessage();
    }
}
