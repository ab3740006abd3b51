/*
 * Holds one notification as a serializable bean. The type constants name the notification kinds
 * and the static sets group them, while the public fields and their getters and setters carry one
 * item's data. Persistence goes through the private writeObject and readObject. They move the
 * fields in one fixed order, split into blocks that each sit in their own try, so a stream that
 * ends after an earlier block still loads. Deserialization runs none of this class's field
 * initializers, so a restored object can hold null where a new one holds "" or an empty list;
 * getUserList, getDisplayItemList and getSubForumName guard their own fields against this.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Spanned;

import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.model.UserInfo;

import lib.common.base.util.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NotificationData implements Serializable {

    /**
     * Kept fixed so instances stored earlier still match this class. Changing it makes every
     * stored instance fail to load before readObject's block-by-block fallback is reached.
     */
    public static final long serialVersionUID = -4887986366218833351L;

    /**
     * These strings, not the constant names, are what notificationType holds and what the sets
     * below match; the mention type, for example, is the string "tag".
     */
    public static final String NOTIFICATION_PM = "pm";
    public static final String NOTIFICATION_MY_POST = "mypost";
    public static final String NOTIFICATION_NEWTOPIC = "newtopic";
    public static final String NOTIFICATION_THANK = "thank";
    public static final String NOTIFICATION_QUOTE = "quote";
    public static final String NOTIFICATION_SUBSCRIBE = "sub";
    public static final String NOTIFICATION_FOLLOW = "follow";
    public static final String NOTIFICATION_MENTION = "tag";
    public static final String NOTIFICATION_NEW_USER = "new_user";
    public static final String NOTIFICATION_PENDING_TOPIC = "pending_topic";
    public static final String NOTIFICATION_PENDING_POST = "pending_post";
    public static final String NOTIFICATION_PENDING_USER = "pending_user";
    public static final String NOTIFICATION_MY_TOPIC = "mytopic";
    public static final String NOTIFICATION_MY_PM = "mypm";
    public static final String NOTIFICATION_CONV_INVITE = "conv_invite";
    public static final String NOTIFICATION_BLOG = "blog";
    public static final String NOTIFICATION_FOLLOWS_TOPIC = "follows_topic";
    public static final String NOTIFICATION_ACTIVATION = "activation";
    public static final String NOTIFICATION_TIP = "tip";
    public static final String NOTIFICATION_LIKE = "like";
    public static final String NOTIFICATION_TASK_FINISH = "task_finish";
    public static final String NOTIFICATION_AWARD = "award";
    public static final String NOTIFICATION_CONV = "conv";

    /**
     * Contains all 23 type constants above. The four sets YOU_TYPE_SET, MESSAGE_TYPE_SET,
     * SUBSCRIPTION_TYPE_SET and FOLLOW_TYPE_SET split exactly these 23 among them with no overlap
     * (17 + 2 + 3 + 1), so each white-listed type belongs to exactly one of those groups.
     */
    public static final Set<String> NOTIFICATION_TYPE_WHITE_LIST = new HashSet<>(Arrays.asList(
        NOTIFICATION_NEWTOPIC,
        NOTIFICATION_SUBSCRIBE,
        NOTIFICATION_BLOG,
        NOTIFICATION_FOLLOWS_TOPIC,
        NOTIFICATION_MENTION,
        NOTIFICATION_QUOTE,
        NOTIFICATION_LIKE,
        NOTIFICATION_THANK,
        NOTIFICATION_FOLLOW,
        NOTIFICATION_ACTIVATION,
        NOTIFICATION_MY_TOPIC,
        NOTIFICATION_MY_POST,
        NOTIFICATION_MY_PM,
        NOTIFICATION_CONV_INVITE,
        NOTIFICATION_NEW_USER,
        NOTIFICATION_PENDING_USER,
        NOTIFICATION_PENDING_TOPIC,
        NOTIFICATION_PENDING_POST,
        NOTIFICATION_TIP,
        NOTIFICATION_TASK_FINISH,
        NOTIFICATION_AWARD,
        NOTIFICATION_CONV,
        NOTIFICATION_PM));

    /**
     * Values compared against subType rather than notificationType.
     */
    public static final String SUBTYPE_EMOTION_SILVER_AWARD = "emotion_silver_award";
    public static final String SUBTYPE_EMOTION_GOLD_AWARD = "emotion_gold_award";
    public static final String SUBTYPE_EMOTION_DIAMOND_AWARD = "emotion_diamond_award";
    public static final String SUBTYPE_AIRDROP_GOLD_POINT = "participated_award";
    public static final String SUBTYPE_GENERIC_AIRDROP = "generic_award";
    public static final String SUBTYPE_VIP_AWARD = "vip_award";

    /**
     * Holds all six SUBTYPE constants declared above.
     */
    public static final Set<String> AWARD_SUBTYPE_WHITELIST = new HashSet<>(Arrays.asList(
            SUBTYPE_EMOTION_SILVER_AWARD,
            SUBTYPE_EMOTION_GOLD_AWARD,
            SUBTYPE_EMOTION_DIAMOND_AWARD,
            SUBTYPE_AIRDROP_GOLD_POINT,
            SUBTYPE_GENERIC_AIRDROP,
            SUBTYPE_VIP_AWARD));

    /**
     * Includes follow, which is a different string from follows_topic; follows_topic is the only
     * member of FOLLOW_TYPE_SET.
     */
    public static final Set<String> YOU_TYPE_SET = new HashSet<>(Arrays.asList(
            NOTIFICATION_LIKE,
            NOTIFICATION_QUOTE,
            NOTIFICATION_THANK,
            NOTIFICATION_FOLLOW,
            NOTIFICATION_ACTIVATION,
            NOTIFICATION_MY_POST,
            NOTIFICATION_MY_TOPIC,
            NOTIFICATION_MY_PM,
            NOTIFICATION_MENTION,
            NOTIFICATION_CONV_INVITE,
            NOTIFICATION_NEW_USER,
            NOTIFICATION_PENDING_TOPIC,
            NOTIFICATION_PENDING_POST,
            NOTIFICATION_PENDING_USER,
            NOTIFICATION_TIP,
            NOTIFICATION_TASK_FINISH,
            NOTIFICATION_AWARD
    ));

    public static final Set<String> MESSAGE_TYPE_SET = new HashSet<>(Arrays.asList(
            NOTIFICATION_PM,
            NOTIFICATION_CONV));

    public static final Set<String> SUBSCRIPTION_TYPE_SET = new HashSet<>(Arrays.asList(
            NOTIFICATION_NEWTOPIC,
            NOTIFICATION_SUBSCRIBE,
            NOTIFICATION_BLOG));

    /**
     * The HashSet constructor copies the single element out of the immutable singletonList, so
     * this is a one-element HashSet like the other groups.
     */
    public static final Set<String> FOLLOW_TYPE_SET = new HashSet<>(Collections.singletonList(
            NOTIFICATION_FOLLOWS_TOPIC));


    /**
     * These initial values apply only to objects built with the constructor; a deserialized object
     * gets null, 0 or false for any field that readObject does not reach.
     */
    public String forumIconUrl = "";
    public int unreadPostNumber = 0;
    public String title = "";
    public int time = 0;
    public String forumName = "";
    public String subForumName = "";
    public String content = "";
    public boolean isUnread = false;
    public String forumId = "";
    public String subForumId = "";
    /**
     * Starts at 1, as does authorCount. A deserialized object gets 0 for either one if the first
     * block of readObject stops before reaching it.
     */
    public int group = 1;
    public String id = "";
    public String postId = "";
    public String lastAuthorName = "";
    public String lastAuthorAvtar = "";
    public String lastAuthorId = "";
    public String feedId = "";
    public String notificationImageUrl = "";
    public int authorCount = 1;
    public boolean showBadgeNumber = false;
    public ArrayList<UserInfo> userList = new ArrayList<>();
    public String msg = "";
    /**
     * Not written by writeObject, so every deserialized instance comes back with this false.
     */
    public boolean isNewItem = false;
    public String userName = "";
    public String fuid = "";
    /**
     * Has no initial value, so it is null until set; isSupportByo checks for that before switching
     * on it.
     */
    public String notificationType;

    public String tokenType = "";
    public String taskName;
    public String taskId;
    public int tokenCount;

    public int airDropCount;

    public TapatalkForum tapatalkForum;
    public String displayAuthorName = "";
    /**
     * Not written by writeObject, so it is null after deserialization.
     */
    public Spanned contentSpanned = null;
    public ArrayList<SubforumDisplayItemBean> displayItemList = new ArrayList<>();

    public String ttChaticonUrl;

    public String subType;

    @Deprecated
    public boolean muteStatus;

    public NotificationData() {
    }

    public int getAirDropCount() {
        return airDropCount;
    }

    public int getAuthorCount() {
        return authorCount;
    }

    public String getContent() {
        return content;
    }

    public Spanned getContentSpanned() {
        return contentSpanned;
    }

    public String getDisplayAuthorName() {
        return displayAuthorName;
    }

    /**
     * Replaces a null list with an empty one and stores it, so additions to the returned list are
     * kept. A null can come from setDisplayItemList(null), from a written null, or from a stream
     * whose first block ended early.
     */
    public ArrayList<SubforumDisplayItemBean> getDisplayItemList() {
        if (displayItemList == null) {
            displayItemList = new ArrayList<>();
        }
        return displayItemList;
    }

    public String getFeedId() {
        return feedId;
    }


    public String getForumIconUrl() {
        return forumIconUrl;
    }

    public String getForumId() {
        return forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public String getFuid() {
        return fuid;
    }

    public int getGroup() {
        return group;
    }

    public String getId() {
        return id;
    }

    public String getLastAuthorAvtar() {
        return lastAuthorAvtar;
    }

    public String getLastAuthorId() {
        return lastAuthorId;
    }

    public String getLastAuthorName() {
        return lastAuthorName;
    }

    public String getMsg() {
        return msg;
    }

    @Deprecated
    public boolean isMuteStatus() {
        return muteStatus;
    }

    public String getNotificationImageUrl() {
        return notificationImageUrl;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getPostId() {
        return postId;
    }

    public boolean isShowBadgeNumber() {
        return showBadgeNumber;
    }

    public String getSubForumId() {
        return subForumId;
    }

    public String getSubForumName() {
        // Falls back to the forum name and stores it in subForumName, so the value sticks.
        // Example: with subForumName "" and forumName "General", this returns "General", and it
        // still does after setForumName("News").
        if (StringUtils.isEmpty(subForumName)) subForumName = getForumName();
        return subForumName;
    }

    public String getSubType() {
        return subType;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getTokenCount() {
        return tokenCount;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getTtChaticonUrl() {
        return ttChaticonUrl;
    }

    public int getUnreadPostNumber() {
        return unreadPostNumber;
    }

    /**
     * Same lazy replacement as getDisplayItemList. A null list here can come from
     * setUserList(null) or from deserialization.
     */
    public ArrayList<UserInfo> getUserList() {
        if (userList == null) {
            userList = new ArrayList<>();
        }
        return userList;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isNewItem() {
        return isNewItem;
    }

    /**
     * The empty check comes first because a switch on a null String throws NullPointerException.
     * The result is false for a null or empty type and for "follow", and true for any other
     * string, including strings outside the white list; "like" gives true.
     */
    public boolean isSupportByo(){
        if (StringUtils.isEmpty(getNotificationType()))
            return false;
        switch (getNotificationType()) {
            case NotificationData.NOTIFICATION_FOLLOW:
                return false;
            default:
                return true;
        }
    }

    public boolean isUnread() {
        return isUnread;
    }

    public void setAirDropCount(int airDropCount) {
        this.airDropCount = airDropCount;
    }

    public void setAuthorCount(int authorCount) {
        this.authorCount = authorCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentSpanned(Spanned spannedContent) {
        this.contentSpanned = spannedContent;
    }

    public void setDisplayAuthorName(String displayAuthorName) {
        this.displayAuthorName = displayAuthorName;
    }

    public void setDisplayItemList(
            ArrayList<SubforumDisplayItemBean> displayItemList) {
        this.displayItemList = displayItemList;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setForumIconUrl(String forumIconUrl) {
        this.forumIconUrl = forumIconUrl;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNewItem(boolean isNewItem) {
        this.isNewItem = isNewItem;
    }

    public void setLastAuthorAvtar(String lastAuthorAvtar) {
        this.lastAuthorAvtar = lastAuthorAvtar;
    }

    public void setLastAuthorId(String lastAuthorId) {
        this.lastAuthorId = lastAuthorId;
    }

    public void setLastAuthorName(String lastAuthorName) {
        this.lastAuthorName = lastAuthorName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Deprecated
    public void setMuteStatus(boolean muteStatus) {
        this.muteStatus = muteStatus;
    }

    public void setNotificationImageUrl(String notificationImageUrl) {
        this.notificationImageUrl = notificationImageUrl;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setShowBadgeNumber(boolean showBadgeNumber) {
        this.showBadgeNumber = showBadgeNumber;
    }

    public void setSubForumId(String subForumId) {
        this.subForumId = subForumId;
    }

    public void setSubForumName(String subForumName) {
        this.subForumName = subForumName;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTokenCount(int tokenCount) {
        this.tokenCount = tokenCount;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setTtChaticonUrl(String ttChaticonUrl) {
        this.ttChaticonUrl = ttChaticonUrl;
    }

    public void setUnread(boolean isUnread) {
        this.isUnread = isUnread;
    }

    public void setUnreadPostNumber(int unreadPostNumber) {
        this.unreadPostNumber = unreadPostNumber;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this object.
     */
    public void setUserList(ArrayList<UserInfo> userList) {
        this.userList = userList;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    // Each block is read separately so that data written by older versions still loads
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Fields come back in exactly the order writeObject wrote them. A new field must go into a
        // new try block appended at the same place at the end of both methods; otherwise every
        // value after it lands in the wrong field. A failure inside this block leaves its
        // remaining fields at null, 0 or false rather than the initial values declared above.
        try {
            forumIconUrl = (String) ois.readObject();
            unreadPostNumber = ois.readInt();
            title = (String) ois.readObject();
            time = ois.readInt();
            forumName = (String) ois.readObject();
            subForumName = (String) ois.readObject();
            notificationType = (String) ois.readObject();
            content = (String) ois.readObject();
            isUnread = ois.readBoolean();
            forumId = (String) ois.readObject();
            subForumId = (String) ois.readObject();
            group = ois.readInt();
            id = (String) ois.readObject();
            postId = (String) ois.readObject();
            lastAuthorName = (String) ois.readObject();
            lastAuthorAvtar = (String) ois.readObject();
            lastAuthorId = (String) ois.readObject();
            feedId = (String) ois.readObject();
            notificationImageUrl = (String) ois.readObject();
            authorCount = ois.readInt();
            showBadgeNumber = ois.readBoolean();
            // The generic cast is unchecked, so an element that is not a UserInfo only fails
            // later, when a caller reads it as one.
            userList = (ArrayList<UserInfo>)ois.readObject();
            msg = (String) ois.readObject();
            ttChaticonUrl = (String) ois.readObject();
            displayItemList = (ArrayList<SubforumDisplayItemBean>) ois.readObject();
        } catch (Exception e) {
        }

        // A stream from an older writer can end at this point. The read then throws, the catch
        // swallows it, and this block and any later failing block keep their JVM defaults; for
        // example, displayAuthorName comes back null rather than "".
        try {
            tapatalkForum = (TapatalkForum) ois.readObject();
            displayAuthorName = (String) ois.readObject();
        } catch (Exception e) {
        }

        try {
            muteStatus = (Boolean) ois.readObject();
        } catch (Exception e) {
        }

        try {
            userName = (String) ois.readObject();
        } catch (Exception e) {
        }
        try {
            fuid = (String) ois.readObject();
        } catch (Exception e) {
        }
        try {
            taskId = (String) ois.readObject();
            taskName = (String) ois.readObject();
            tokenType = (String) ois.readObject();
            // tokenCount was written with writeInt, so it must be read with readInt; if the stream
            // has ended, it stays 0.
            tokenCount = ois.readInt();
        } catch (IOException e) {
        }

        try {
            subType = (String) ois.readObject();
        } catch (Exception e) {
        }

        try {
            // airDropCount is the last item in the stream, so anything added later must follow it
            // in both methods.
            airDropCount = ois.readInt();
        } catch (IOException e) {
        }
    }

    /**
     * Writes the fields in the same order and the same block split that readObject reads;
     * isNewItem and contentSpanned are not written. Each block swallows its own exception, so a
     * failure there does not stop later blocks from being attempted.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {

		try {
			oos.writeObject(forumIconUrl);
			oos.writeInt(unreadPostNumber);
			oos.writeObject(title);
			oos.writeInt(time);
			oos.writeObject(forumName);
			oos.writeObject(subForumName);
			oos.writeObject(notificationType);
			oos.writeObject(content);
			oos.writeBoolean(isUnread);
			oos.writeObject(forumId);
			oos.writeObject(subForumId);
			oos.writeInt(group);
			oos.writeObject(id);
			oos.writeObject(postId);
			oos.writeObject(lastAuthorName);
			oos.writeObject(lastAuthorAvtar);
			oos.writeObject(lastAuthorId);
			oos.writeObject(feedId);
			oos.writeObject(notificationImageUrl);
			oos.writeInt(authorCount);
			oos.writeBoolean(showBadgeNumber);
			// Writing a whole ArrayList also serializes its elements, so each UserInfo here, like
			// each SubforumDisplayItemBean below, must itself be serializable for the write to
			// succeed.
			oos.writeObject(userList);
			oos.writeObject(msg);
            oos.writeObject(ttChaticonUrl);
            oos.writeObject(displayItemList);
		} catch (Exception e) {
		}

        try {
            oos.writeObject(tapatalkForum);
            oos.writeObject(displayAuthorName);
        } catch (Exception e) {
        }

        try {
            // writeObject(Object) autoboxes muteStatus to a Boolean, which is why readObject reads
            // it back with readObject and a cast rather than readBoolean.
            oos.writeObject(muteStatus);
        } catch (Exception e) {
        }


        try {
            oos.writeObject(userName);
        } catch (Exception e) {
        }
        try {
            oos.writeObject(fuid);
        } catch (Exception e) {
        }
        try {
            oos.writeObject(taskId);
            oos.writeObject(taskName);
            oos.writeObject(tokenType);
            oos.writeInt(tokenCount);
        } catch (IOException e) {
        }

        try {
            oos.writeObject(subType);
        } catch (Exception e) {
        }

        try {
            // Pairs with the readInt at the end of readObject.
            oos.writeInt(airDropCount);
        } catch (IOException e) {
        }
    }
}
