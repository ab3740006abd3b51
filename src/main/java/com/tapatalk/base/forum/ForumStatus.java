package com.tapatalk.base.forum;

import com.tapatalk.base.model.TapatalkForum;

import java.util.ArrayList;
import java.util.List;

/** A forum opened in the app. */
public class ForumStatus {
    public final TapatalkForum tapatalkForum;
    /** The ids of the forum's menu entries (TabItem ids), in the forum's order. */
    public final List<Integer> menu = new ArrayList<>();

    public ForumStatus(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public int getId() {
        return tapatalkForum.getId();
    }
}
