package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A conversation (a private talk of several members) of a forum. */
public class Conversation implements Serializable {
    public String conv_subject;
    /** The conversation's id on its forum. */
    public String conv_id;
    public List<Participant> participants = new ArrayList<>();

    public List<Participant> getParticipantList() {
        return participants;
    }

    public String getConv_subject() {
        return conv_subject;
    }
}
