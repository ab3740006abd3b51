package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** A conversation (a private talk of several members) of a forum. */
public class Conversation implements Serializable {
    public String conv_subject;
    public String conv_id;

    public String getConv_subject() {
        return conv_subject;
    }
}
