/*
 * Carries the result of a profile follow check, and copyProperties copies the fields that are set
 * onto a UserBean. The ids and VIP status are kept as text and converted with ListUtils.toInt when
 * copied. Avatar, username, fid, followers, followings and forumProfileEnable are stored here but
 * never copied.
 */
package com.syledor.tapatalkpro.bean;

import com.tapatalk.base.model.UserBean;

import app.common.lib.util.ListUtils;
import lib.common.base.util.StringUtils;

import java.io.Serializable;

@Deprecated
public class ProfilesCheckFollowBean implements Serializable {

    public static final long serialVersionUID = 6563838325017744077L;

    public boolean is_following = false;
    public String avatar;
    public String display_name;
    public String target_au_id;
    public boolean isTid = false;
    public boolean isVipPlus = false;
    public int followers;
    public int followings;
    public boolean forumProfileEnable;
    public boolean isLightHouse = false;

    public String username;
    public String uid;
    public String vipStatus;

    public String forumAvatar;
    public String fid;

    public boolean isVipPlus() {
        return isVipPlus;
    }

    public void setVipPlus(boolean vipPlus) {
        isVipPlus = vipPlus;
    }

    public ProfilesCheckFollowBean() {
        super();
    }

    /**
     * Applies only values that are present. The UserBean's existing auid, name, fuid, VIP status
     * and forum avatar therefore survive wherever this bean's matching string is null or empty,
     * and only the fields that are set change.
     */
    public void copyProperties(UserBean user) {
        // Example: target_au_id "123" sets auid from toInt("123"), while null or "" leaves auid
        // untouched at this step.
        if (!StringUtils.isEmpty(getTarget_au_id())) {
            user.setAuid(ListUtils.toInt(getTarget_au_id()));
        }
        if (!StringUtils.isEmpty(getDisplay_name())) {
            user.setTapaUsername(getDisplay_name());
        }
        // Runs after the auid assignment above, so when isTid is true, this toInt result
        // (default 0) is the auid that stands.
        if (isTid()) {
            user.setAuid(ListUtils.toInt(getTarget_au_id(), Integer.valueOf(0)));
        }
        // Only ever sets following to true; a false here leaves the UserBean's earlier following
        // state as it was.
        if (isIs_following()) {
            user.setIsFollowing(isIs_following());
        }
        // uid and vipStatus are numeric strings, parsed into the UserBean's fuid and VIP status.
        if (!StringUtils.isEmpty(getUid()))
            user.setFuid(ListUtils.toInt(getUid()));
        if (!StringUtils.isEmpty(getVipStatus()))
            user.setVipStatus(ListUtils.toInt(getVipStatus()));


        if (!StringUtils.isEmpty(getForumAvatar()))
            user.setForumAvatarUrl(getForumAvatar());


        // Unlike the fields above, vipPlus and lightHouse are copied unconditionally, so a false
        // here overwrites a true already on the UserBean.
        user.setVipPlus(isVipPlus());
        user.setLightHouse(isLightHouse());
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getFid() {
        return fid;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowings() {
        return followings;
    }


    public String getForumAvatar() {
        return forumAvatar;
    }


    public String getTarget_au_id() {
        return target_au_id;
    }

    public String getUid() {
        return uid;
    }


    public String getUsername() {
        return username;
    }


    public String getVipStatus() {
        return vipStatus;
    }

    public boolean isForumProfileEnable() {
        return forumProfileEnable;
    }

    public boolean isIs_following() {
        return is_following;
    }

    public boolean isLightHouse() {
        return isLightHouse;
    }

    public boolean isTid() {
        return isTid;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }


    public void setFid(String fid) {
        this.fid = fid;
    }


    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public void setForumAvatar(String forumAvatar) {
        this.forumAvatar = forumAvatar;
    }

    public void setForumProfileEnable(boolean forumProfileEnable) {
        this.forumProfileEnable = forumProfileEnable;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public void setLightHouse(boolean lightHouse) {
        isLightHouse = lightHouse;
    }

    public void setTarget_au_id(String target_au_id) {
        this.target_au_id = target_au_id;
    }

    public void setTid(boolean tid) {
        isTid = tid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public void setUsername(String username) {
        this.username = username;
    }


    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }
}
