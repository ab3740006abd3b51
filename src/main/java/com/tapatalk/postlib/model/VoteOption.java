package com.tapatalk.postlib.model;

import java.io.Serializable;

/** A poll's option, with its votes. */
public class VoteOption implements Serializable {
    public String id;
    public String title;
    public int voteCount;

    public String getId() {
        return id;
    }
}
