package com.tapatalk.base.forum;

import com.tapatalk.base.model.TapatalkForum;

/** A forum's loaded configuration and login state. */
public class ForumStatus {

    public final TapatalkForum tapatalkForum;

    public ForumStatus(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public Integer getId() {
        return tapatalkForum.getId();
    }
}
