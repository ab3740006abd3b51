package com.tapatalk.base.forum;

import com.tapatalk.base.model.TapatalkForum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A forum opened in the app. */
public class ForumStatus {
    public final TapatalkForum tapatalkForum;
    /** The ids of the forum's menu entries (TabItem ids), in the forum's order. */
    public final List<Integer> menu = new ArrayList<>();
    /** The forum's web session cookies, sent when the login is checked. */
    public HashMap<String, String> cookies;
    /** The user's name on the forum once logged in. */
    public String userName;

    public ForumStatus(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    /** Whether the user moderates new members. */
    public boolean canApprove;
    /** Whether the forum lists its recently joined members. */
    public boolean supportGetMemberList;

    public boolean isCanApprove() {
        return canApprove;
    }

    public boolean isSupportGetMemberList() {
        return supportGetMemberList;
    }

    public boolean isLogin() {
        return userName != null;
    }

    public int getId() {
        return tapatalkForum.getId();
    }
}
