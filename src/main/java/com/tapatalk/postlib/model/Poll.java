package com.tapatalk.postlib.model;

import java.util.ArrayList;
import java.util.List;

/** A topic's poll. */
public class Poll {
    private String title;
    /** In seconds from the topic's creation; 0 or less: no end. */
    private long length;
    private boolean canRevoting;
    private List<String> myVotesList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public boolean isCanRevoting() {
        return canRevoting;
    }

    public void setCanRevoting(boolean canRevoting) {
        this.canRevoting = canRevoting;
    }

    public List<String> getMyVotesList() {
        return myVotesList;
    }
}
