/*
 * Mutable model of one post: author, moderation and reaction flags, time and edit details, parsed
 * BBCode elements, attachments and the views built from them. The CardHost methods hand out this
 * post's own card map and lists, so card code adds cards and finished images straight into the
 * post. Likers, thankers and reactions are likewise filled through the lists their getters return.
 */
package com.tapatalk.postlib.model;

import android.widget.LinearLayout;

import com.tapatalk.base.model.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.post.card.CardHost;
import lib.post.card.CardImageBean;
import lib.post.card.CardView;
import lib.post.card.UniversalCardData;

/** A post of a thread, with the views built for it once (body and attachments); it hosts its link cards. */
public class PostData implements CardHost {
    public String postId;
    /**
     * Starts as an empty UserBean, so the author is non-null unless a caller assigns null.
     */
    public UserBean author = new UserBean();
    public boolean isDeleted;
    public boolean isApproved = true;
    public boolean isOnline;
    public boolean isFlagged;
    public boolean isModerated;
    public boolean likedByMe;
    public boolean hasLikes;
    public boolean hideLikeAction;
    public boolean hasThanks;
    public boolean thankedByMe;
    public boolean hasHighlightAward;
    /**
     * clientType, timeText and userRole start non-null and isApproved starts true, so a new post
     * reads as approved, with role normal and empty texts, until these are set.
     */
    public String clientType = "";
    public String timeText = "";
    public String userRole = "normal";
    public String editorName;
    public String editReason;
    /** In seconds; 0: the server gave only timeText. */
    public long timestamp;
    public long editTime;
    public int awardCount;
    /** The awards given to the post, "name · giver" each. */
    public final List<String> awards = new ArrayList<>();
    public int postType;
    public LinearLayout bodyView;
    public LinearLayout attachView;
    public ArrayList<BBcodeUtil.BBElement> bbElements;
    public List<Attachment> attachments = new ArrayList<>();
    public final Map<String, UniversalCardData> universalCards = new HashMap<>();
    public final List<CardView> cardViews = new ArrayList<>();
    public final List<CardImageBean> imageBeans = new ArrayList<>();
    private final ArrayList<EmotionData> emotionData = new ArrayList<>();
    /**
     * These lists are final and have no setters; callers add to the instances the getters return.
     */
    private final List<UserBean> likers = new ArrayList<>();
    private final List<UserBean> thankers = new ArrayList<>();

    /** A reaction of one kind ("like" ...) on the post: its count and whether it is the user's. */
    public static class EmotionData {
        private final String emotionName;
        private final boolean highLight;
        private final int count;

        /**
         * Immutable: the three values are fixed at construction.
         */
        public EmotionData(String emotionName, boolean highLight, int count) {
            this.emotionName = emotionName;
            this.highLight = highLight;
            this.count = count;
        }

        public String getEmotionName() {
            return emotionName;
        }

        public boolean isHighLight() {
            return highLight;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * Appends, so the same card added twice is held twice.
     */
    @Override
    public void addUniversalCardViews(CardView card) {
        cardViews.add(card);
    }

    @Override
    public List<CardImageBean> getImageBeansFinished() {
        // Returns the live list, not a copy, so changes by the caller show up in this post.
        return imageBeans;
    }

    @Override
    public void addImageBeanToFinished(CardImageBean bean) {
        imageBeans.add(bean);
    }

    @Override
    public Map<String, UniversalCardData> getUniversalCardsMap() {
        return universalCards;
    }

    @Override
    public boolean isDeleted() {
        return isDeleted;
    }

    public String getPostId() {
        return postId;
    }

    public ArrayList<EmotionData> getEmotionData() {
        return emotionData;
    }

    public List<UserBean> getLikers() {
        return likers;
    }

    public List<UserBean> getThankers() {
        return thankers;
    }
}
