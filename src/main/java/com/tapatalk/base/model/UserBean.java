package com.tapatalk.base.model;

import java.io.Serializable;

/** A user: the forum profile of a post's author, with the account's VIP badges and wallet. */
public class UserBean implements Serializable {
    public String userName;
    public int auid;
    public int fuid;
    public String forumUsername;
    public String forumUserDisplayName;
    public String forumAvatarUrl;
    public String kinWalletAddress;
    public boolean vip;
    public boolean vipPlus;
    public boolean vipLh;

    public int getAuid() {
        return auid;
    }

    public int getFuid() {
        return fuid;
    }

    public String getForumUserDisplayNameOrUserName() {
        return forumUserDisplayName == null || forumUserDisplayName.isEmpty() ? forumUsername : forumUserDisplayName;
    }

    public String getForumAvatarUrl() {
        return forumAvatarUrl;
    }

    public String getKinWalletAddress() {
        return kinWalletAddress;
    }
}
