package com.tapatalk.base.forum;

import com.tapatalk.base.config.RebrandingTab;
import com.tapatalk.base.model.TapatalkForum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A forum opened in the app: the forum's settings and the user's login state on it. */
public class ForumStatus {
    public final TapatalkForum tapatalkForum;
    /** The forum software: "vb", "phpbb", ... */
    public String forumSystem = "";
    /** The logged-in forum user's id; null for a guest. */
    public String userId;
    public boolean canModerate;
    public boolean guestReplyPost;
    public int maxPollOptions = 10;
    /** The subforums with posts the user has not read. */
    public Set<String> newPostSubforums = new HashSet<>();
    public List<String> emotionTypes = new ArrayList<>();
    /** The ids of the forum's menu entries (TabItem ids), in the forum's order. */
    public final List<Integer> menu = new ArrayList<>();
    /** The tabs the forum's own branding adds to its menu (its web pages ...). */
    public final List<RebrandingTab> rebrandingTabs = new ArrayList<>();
    /** The forum's login page, for a forum whose login goes through its web page; null otherwise. */
    public String webLoginUrl;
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

    public Integer getId() {
        return tapatalkForum.getId();
    }

    public String getUrl() {
        return tapatalkForum.url == null ? "" : tapatalkForum.url;
    }

    /** Logged in: the forum user's id or name is known. */
    public boolean isLogin() {
        return userId != null || userName != null;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEnableGuestReplyPost() {
        return guestReplyPost;
    }

    public int getMaxPollOptions() {
        return maxPollOptions;
    }

    public boolean checkNewPost(String subforumId) {
        return newPostSubforums.contains(subforumId);
    }

    public boolean isCanModerate() {
        return canModerate;
    }

    public boolean isVB() {
        return forumSystem.startsWith("vb");
    }

    public boolean isBB() {
        return forumSystem.contains("bb") && !isVB();
    }

    public List<String> getEmotionTypes() {
        return emotionTypes;
    }

    /** A post author without a forum account (a guest post) has the user id 0 or none. */
    public static boolean isTtgGuest(TapatalkForum forum, String fuid) {
        return fuid == null || fuid.isEmpty() || "0".equals(fuid);
    }

    /** Whether the user administers this forum (a group of the user's). */
    public boolean canManageGroup;

    /** The forum's id as the group calls take it. */
    public String getForumId() {
        return String.valueOf(getId());
    }

    /** A forum without subforums to pick: a new topic goes straight to the composer. */
    public boolean liteMode;

    public boolean isLiteMode() {
        return liteMode;
    }
}
