package com.tapatalk.postlib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A topic's poll: its options, how many one may pick, and the user's votes (null: none). */
public class Poll implements Serializable {
    private String title;
    /** In seconds from the topic's creation; 0 or less: no end. */
    private long length;
    private boolean canRevoting;
    private List<String> myVotesList;
    public int maxOptions = 1;
    public ArrayList<VoteOption> options = new ArrayList<>();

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

    public void setMyVotesList(List<String> myVotesList) {
        this.myVotesList = myVotesList;
    }
}
