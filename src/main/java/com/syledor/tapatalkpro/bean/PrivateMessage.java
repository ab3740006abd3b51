package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** A private message of a forum. */
public class PrivateMessage implements Serializable {
    public String msgSubject;
    /** The message's id on its forum. */
    public boolean isInbox;
    public String msgid;
    public String msgFrom;
    public String msgFromId;

    public String getMsgSubject() {
        return msgSubject;
    }
}
