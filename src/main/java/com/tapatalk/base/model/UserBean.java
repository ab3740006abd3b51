/*
 * Serializable holder of one user's names, two numeric ids, avatar, wallet address, VIP flags and
 * follow state; every field is public, so the getters and setters are just other routes to the
 * same values.
 */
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
    public String tapaUsername;
    public boolean isFollowing;
    public int vipStatus;

    public int getAuid() {
        return auid;
    }

    public int getFuid() {
        return fuid;
    }

    /**
     * Falls back to forumUsername when the display name is null or empty, e.g. display name "" and
     * forumUsername "bob" give "bob"; the result is null if both are unset.
     */
    public String getForumUserDisplayNameOrUserName() {
        return forumUserDisplayName == null || forumUserDisplayName.isEmpty() ? forumUsername : forumUserDisplayName;
    }

    public String getForumAvatarUrl() {
        return forumAvatarUrl;
    }

    public String getKinWalletAddress() {
        return kinWalletAddress;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    public void setTapaUsername(String tapaUsername) {
        this.tapaUsername = tapaUsername;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public void setForumAvatarUrl(String forumAvatarUrl) {
        this.forumAvatarUrl = forumAvatarUrl;
    }

    public void setVipPlus(boolean vipPlus) {
        this.vipPlus = vipPlus;
    }

    /**
     * Writes vipLh, so the parameter and the field have different names; vipLh has no getter here.
     */
    public void setLightHouse(boolean lightHouse) {
        this.vipLh = lightHouse;
    }
}
