package com.tapatalk.base.forum;

import com.tapatalk.base.model.TapatalkForum;

/** A forum opened in the app. */
public class ForumStatus {
    public final TapatalkForum tapatalkForum;

    public ForumStatus(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public int getId() {
        return tapatalkForum.getId();
    }
}
