/*
 * Holds one entry of a blog or feed list as public fields with getters and setters, and can open
 * BlogActivity for that entry. Two persistence paths exist. Java serialization goes through custom
 * writeObject/readObject, which write a fixed subset of fields in a fixed order, grouped into
 * separate try blocks. A Parcel constructor reads sixteen string fields. Equality and hashing
 * depend on blogId alone. Many boolean flags record which screen or card an item is shown in, and
 * getCardType turns a card type of 0 into 104.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.text.Spanned;

import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.postlib.model.TopicPreviewInfoBean;

import app.base.ui.util.NavigationUtil;
import app.common.lib.util.ListUtils;

import java.io.IOException;
import java.io.Serializable;

/**
 * Implements Serializable, but writeObject/readObject replace default field serialization, so only
 * the fields those two methods list survive a round trip. The rest are not restored: hasPhoto,
 * isSubForumCard, isSubforumEvent, trackEventName, headerTitle, mTapatalkForum, cardPosition,
 * isSubscrib and the feed-topic and card-placement flags. A deserialized object never runs its
 * field initializers, so these fields come back as null, false or 0 rather than their declared
 * defaults.
 */
public class BlogListItem implements Serializable {

    /**
     * A fixed UID stays the same when members are added or removed, so streams written before such
     * a change can still be read; without it Java computes a UID from the class shape and rejects
     * any mismatch.
     */
    public static final long serialVersionUID = -5938753979144255184L;
    public String feedType = "";
    public String tapatalkForumId = "";
    public String forumLogo = "";
    public String forumName = "";
    /**
     * Unlike its neighbours this has no initializer, so a freshly constructed item holds null here
     * rather than an empty string.
     */
    public String sharedLink;

    public String content = "";
    public String blogId = "";
    public String blogTitle = null;
    public String timeStamp = null;
    public String previewImage = null;
    public String contentPreview = null;
    public String password = null;
    public String status = null;
    public String commentCount = null;
    public String avatar = null;
    public String userId = null;
    public String userName = null;
    public String next = null;
    public String categoryId = null;
    public String categoryName = null;
    public String categoryCount = null;
    public String categoryParent = null;
    public boolean isCatagory = false;
    public boolean isSelected = false;
    public String forumVersion = "";
    public String cmsUrl = "";
    public String blogName = "";
    public String tag = "";
    public String tagDisplay = "";
    public boolean forumFollowed = false;
    public boolean forumCanFollow = false;
    public boolean userFollowed = false;
    public boolean userCanFollow = false;
    public boolean isRecommendTag = false;
    /**
     * Numeric counterpart of the string commentCount; only this int and likeNumber are written by
     * writeObject, in their own group after the boolean flags.
     */
    public int commentNumber = 0;
    public int likeNumber = 0;
    /**
     * Written as a boxed Long by writeObject and cast back from Object by readObject, not written
     * as a primitive long.
     */
    public long dateline;
    public int auid = 0;
    public String ttUserName = "";
    public String ttUserAvatar = "";
    /**
     * Serialized in its own group, unlike trackEventName, which is never written.
     */
    public String keyword;
    public String trackEventName;
    /**
     * Only new instances get 104 from this initializer; a deserialized item whose stream lacks the
     * card-type int keeps 0, and getCardType maps 0 back to 104.
     */
    public int mCardType = 104;
    /**
     * A Spanned carries styling spans and is never written by writeObject, so it is lost on
     * serialization and must be rebuilt.
     */
    public Spanned headerTitle = null;
    public boolean  isFeedTopic;
    public TopicPreviewInfoBean previewInfoBean;
    public  boolean isUserFeedTopic;
    public boolean isForumFeedTopic;
    public boolean isSubscrib;
    public boolean isHomeCard = false;
    public boolean isSearchTagCard = false;
    public boolean isObSearchCard = false;
    public boolean isPostSearchCard = false;
    public boolean isHomeUnreadTab = false;
    public boolean isHomeSubscribeTab = false;
    public boolean isProfileCard = false;
    public int cardPosition = 0;
    public boolean isSubforumEvent;


    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    /**
     * Declared after its accessors and not part of the serialized form.
     */
    public boolean hasPhoto = false;
    public boolean isSubForumCard;

    public String getTrackEventName() {
        return trackEventName;
    }

    public void setTrackEventName(String trackEventName) {
        this.trackEventName = trackEventName;
    }


    public boolean isSubforumEvent() {
        return isSubforumEvent;
    }

    public void setSubforumEvent(boolean subforumEvent) {
        isSubforumEvent = subforumEvent;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public BlogListItem() {
    }

    /**
     * Not serialized; openBlog does not read this field and takes a TapatalkForum argument
     * instead.
     */
    public TapatalkForum mTapatalkForum;

    public TapatalkForum getTapatalkForum() {
        return mTapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.mTapatalkForum = tapatalkForum;
    }

    /**
     * Reads exactly sixteen strings, from blogId to categoryParent, in this order, so a writer
     * must emit them in the same order. This is a normal constructor, so every other field keeps
     * its declared initializer: feedType becomes "", mCardType becomes 104, and so on.
     */
    public BlogListItem(Parcel in) {
        super();
        blogId = in.readString();
        blogTitle = in.readString();
        timeStamp = in.readString();
        previewImage = in.readString();
        contentPreview = in.readString();
        password = in.readString();
        status = in.readString();
        commentCount = in.readString();
        avatar = in.readString();
        userId = in.readString();
        userName = in.readString();
        next = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        categoryCount = in.readString();
        categoryParent = in.readString();
    }

    public String getSharedLink() {
        return sharedLink;
    }

    public void setSharedLink(String sharedLink) {
        this.sharedLink = sharedLink;
    }

    public String getForumLogo() {
        return forumLogo;
    }

    public void setForumLogo(String forumLogo) {
        this.forumLogo = forumLogo;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    /**
     * Builds an explicit Intent for BlogActivity from this item's id, title and avatar. The forum
     * id is parsed from the tapatalkForumId string, because no TapatalkForum object is available
     * here.
     */
    public void openBlog(Activity activity, boolean fromList) {
        Intent intent = new Intent();
        intent.setClass(activity, BlogActivity.class);
        // The origin is computed by ListUtils.getOrigin from fromList with "blogList" as the
        // second argument; the overload that takes a TapatalkForum passes "" there instead.
        intent.putExtra("origin", ListUtils.getOrigin(fromList,"blogList"));
        intent.putExtra("blogId", getBlogId());
        intent.putExtra("blogTitle", getBlogTitle());
        intent.putExtra("blogAvatar", getAvatar());
        // Always true on this path, so BlogActivity is asked to fetch configuration itself.
        intent.putExtra("need_get_config", true);
        // tapatalkForumId is stored as a String, so it is converted to the int extra that
        // BlogActivity receives under "tapatalk_forum_id".
        intent.putExtra("tapatalk_forum_id", ListUtils.toInt(getTapatalkForumId()));
        activity.startActivity(intent);
        // Runs after startActivity, so it sees the activity that has just been launched.
        NavigationUtil.afterStartActivity(activity);
    }

    /**
     * 在已经获取了对面的TapatalkForum的情况下，走这个方法跳转到Blog文章页
     * @param activity
     * @param tf
     */
    public void openBlog(Activity activity ,TapatalkForum tf, boolean fromList) {
        // Sends the same extras as the other overload. The differences are where the forum id
        // comes from and the second argument given to getOrigin.
        Intent intent = new Intent();
        intent.setClass(activity, BlogActivity.class);
        intent.putExtra("blogId", getBlogId());
        intent.putExtra("blogTitle", getBlogTitle());
        intent.putExtra("blogAvatar", getAvatar());
        // A non-null tf wins even if tapatalkForumId holds a different id. Only when tf is null
        // does this fall back to parsing the item's own string field, as the other overload does.
        if (tf != null){
            intent.putExtra("tapatalk_forum_id", tf.getId());
        }else {
            intent.putExtra("tapatalk_forum_id", ListUtils.toInt(getTapatalkForumId()));
        }
        intent.putExtra("need_get_config", true);
        intent.putExtra("origin", ListUtils.getOrigin(fromList,""));
        activity.startActivity(intent);
        NavigationUtil.afterStartActivity(activity);
    }

    /**
     * Must mirror writeObject group by group and field by field, because the stream has no field
     * names, only values in sequence. Each try block holds one group. If a stream ends early, the
     * reads in that group and in every later group throw; the exception is caught, and the fields
     * left unread keep the defaults of a deserialized object (null, false or 0).
     */
    private void readObject(java.io.ObjectInputStream objIn)
            throws IOException, ClassNotFoundException {
        // First group: thirty-one reads, strings and booleans interleaved. A type mismatch or
        // early end anywhere here skips the rest of this group, leaving its later fields null or
        // false.
        try {
            feedType = (String) objIn.readObject();
            tapatalkForumId = (String) objIn.readObject();
            forumLogo = (String) objIn.readObject();
            forumName = (String) objIn.readObject();

            content = (String) objIn.readObject();
            blogId = (String) objIn.readObject();
            blogTitle = (String) objIn.readObject();
            timeStamp = (String) objIn.readObject();
            previewImage = (String) objIn.readObject();
            contentPreview = (String) objIn.readObject();
            password = (String) objIn.readObject();
            status = (String) objIn.readObject();
            commentCount = (String) objIn.readObject();
            avatar = (String) objIn.readObject();
            userId = (String) objIn.readObject();
            userName = (String) objIn.readObject();
            next = (String) objIn.readObject();
            categoryId = (String) objIn.readObject();
            categoryName = (String) objIn.readObject();
            categoryCount = (String) objIn.readObject();
            categoryParent = (String) objIn.readObject();
            // The two primitive booleans sit between the category strings and forumVersion, and
            // writeObject must emit them at the same point.
            isCatagory = objIn.readBoolean();
            isSelected = objIn.readBoolean();
            forumVersion = (String) objIn.readObject();

            sharedLink = (String) objIn.readObject();
            cmsUrl = (String) objIn.readObject();

            blogName = (String) objIn.readObject();

            tag = (String) objIn.readObject();
            tagDisplay = (String) objIn.readObject();

            forumFollowed = objIn.readBoolean();
            forumCanFollow = objIn.readBoolean();
            userFollowed = objIn.readBoolean();
            userCanFollow = objIn.readBoolean();
            isRecommendTag = objIn.readBoolean();

        } catch (Exception e) {

        }

        // Second group: the two counters. If the stream ends here, both stay 0 and every later
        // group fails the same way.
        try {
            commentNumber = objIn.readInt();
            likeNumber = objIn.readInt();
        } catch (Exception e) {

        }

        try {
            // Read as an object and unboxed. A missing or null value throws inside the try, so
            // dateline stays 0.
            dateline = (Long) objIn.readObject();
        } catch (Exception e) {
        }

        // auid must be read before the two strings, matching the int-then-objects order written by
        // writeObject.
        try {
            auid = objIn.readInt();
            ttUserName = (String) objIn.readObject();
            ttUserAvatar = (String) objIn.readObject();
        } catch (Exception e){

        }

        try {
            // keyword is kept in its own group, so a failure here affects only this one field
            // before the final group is tried.
            keyword = (String) objIn.readObject();
        } catch (Exception e) {

        }
        try {
            // If this group fails, mCardType stays 0 (no initializer runs on deserialization) and
            // getCardType still reports 104. The cast on the next line also fails if the object
            // read is not a TopicPreviewInfoBean.
            mCardType = objIn.readInt();
            previewInfoBean = (TopicPreviewInfoBean) objIn.readObject();
        } catch (Exception e){
        }
    }

    /**
     * Writes the groups in exactly the order readObject reads them. Any new persistent field must
     * be appended in both methods at the same position, for example as a new trailing try block,
     * or every value after it will be read into the wrong field. Exceptions inside each group are
     * swallowed, so a failed write can leave a shorter stream, and readObject then falls back to
     * defaults.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        try {
            out.writeObject(feedType);
            out.writeObject(tapatalkForumId);
            out.writeObject(forumLogo);
            out.writeObject(forumName);

            out.writeObject(content);
            out.writeObject(blogId);
            out.writeObject(blogTitle);
            out.writeObject(timeStamp);
            out.writeObject(previewImage);
            out.writeObject(contentPreview);
            out.writeObject(password);
            out.writeObject(status);
            out.writeObject(commentCount);
            out.writeObject(avatar);
            out.writeObject(userId);
            out.writeObject(userName);
            out.writeObject(next);
            out.writeObject(categoryId);
            out.writeObject(categoryName);
            out.writeObject(categoryCount);
            out.writeObject(categoryParent);
            // Booleans written with writeBoolean, not as objects, so readObject must use
            // readBoolean at the same position.
            out.writeBoolean(isCatagory);
            out.writeBoolean(isSelected);
            out.writeObject(forumVersion);

            out.writeObject(sharedLink);
            out.writeObject(cmsUrl);

            out.writeObject(blogName);

            out.writeObject(tag);
            out.writeObject(tagDisplay);

            out.writeBoolean(forumFollowed);
            out.writeBoolean(forumCanFollow);
            out.writeBoolean(userFollowed);
            out.writeBoolean(userCanFollow);
            out.writeBoolean(isRecommendTag);

        } catch (Exception e) {

        }

        try {
            // Primitive ints, read back with readInt in the second group.
            out.writeInt(commentNumber);
            out.writeInt(likeNumber);
        } catch (Exception e) {

        }

        try {
            // The long is autoboxed to Long here, which is what readObject's (Long) cast expects.
            out.writeObject(dateline);
        } catch (Exception e) {

        }

        try {
            // The int is written first, then the two user strings; readObject follows the same
            // int, object, object sequence.
            out.writeInt(auid);
            out.writeObject(ttUserName);
            out.writeObject(ttUserAvatar);
        } catch (Exception e){

        }

        try {
            out.writeObject(keyword);
        } catch (Exception e) {

        }

        try {
            // Last group. Serializing previewInfoBean also writes every object it references.
            out.writeInt(mCardType);
            out.writeObject(previewInfoBean);
        } catch (Exception e){
        }
    }

    public int getAuid() {
        return auid;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public void setTtUserAvatar(String ttUserAvatar) {
        this.ttUserAvatar = ttUserAvatar;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getContentPreview() {
        return contentPreview;
    }

    public void setContentPreview(String contentPreview) {
        this.contentPreview = contentPreview;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public String getCategoryParent() {
        return categoryParent;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public boolean isCatagory() {
        return isCatagory;
    }

    public void setIsCatagory(boolean isCatagory) {
        this.isCatagory = isCatagory;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getForumVersion() {
        return forumVersion;
    }

    public void setForumVersion(String forumVersion) {
        this.forumVersion = forumVersion;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public void setCmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
    }

    public String getBlogName() {
        return blogName;
    }

    public void setBlogName(String blogName) {
        this.blogName = blogName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public boolean isForumFollowed() {
        return forumFollowed;
    }

    public void setForumFollowed(boolean forumFollowed) {
        this.forumFollowed = forumFollowed;
    }

    public boolean isForumCanFollow() {
        return forumCanFollow;
    }

    public void setForumCanFollow(boolean forumCanFollow) {
        this.forumCanFollow = forumCanFollow;
    }

    public boolean isUserFollowed() {
        return userFollowed;
    }

    public void setUserFollowed(boolean userFollowed) {
        this.userFollowed = userFollowed;
    }

    public boolean isUserCanFollow() {
        return userCanFollow;
    }

    public void setUserCanFollow(boolean userCanFollow) {
        this.userCanFollow = userCanFollow;
    }

    public boolean isRecommendTag() {
        return isRecommendTag;
    }

    public void setIsRecommendTag(boolean isRecommendTag) {
        this.isRecommendTag = isRecommendTag;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    /**
     * Treats 0 as "unset": an item whose mCardType is 0 reports 104, and any other value passes
     * through unchanged, e.g. 0 becomes 104, 105 stays 105, and -1 stays -1.
     */
    public int getCardType() {
        if(mCardType == 0) {
            return 104;
        }else {
            return mCardType;
        }
    }

    public Spanned getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(Spanned headerTitle) {
        this.headerTitle = headerTitle;
    }

    /**
     * Storing 0 here does not make getCardType return 0; it will report 104.
     */
    public void setCardType(int cardType) {
        this.mCardType = cardType;
    }

    public boolean isFeedTopic() {
        return isFeedTopic;
    }

    public void setFeedTopic(boolean feedTopic) {
        isFeedTopic = feedTopic;
    }

    public TopicPreviewInfoBean getPreviewInfoBean() {
        return previewInfoBean;
    }

    public void setPreviewInfoBean(TopicPreviewInfoBean previewInfoBean) {
        this.previewInfoBean = previewInfoBean;
    }

    public boolean isSubscrib() {
        return isSubscrib;
    }

    public void setSubscrib(boolean subscrib) {
        isSubscrib = subscrib;
    }

    public boolean isUserFeedTopic() {
        return isUserFeedTopic;
    }

    public void setUserFeedTopic(boolean userFeedTopic) {
        isUserFeedTopic = userFeedTopic;
    }

    public boolean isForumFeedTopic() {
        return isForumFeedTopic;
    }

    public void setForumFeedTopic(boolean forumFeedTopic) {
        isForumFeedTopic = forumFeedTopic;
    }

    public boolean isHomeCard() {
        return isHomeCard;
    }

    public void setHomeCard(boolean homeCard) {
        isHomeCard = homeCard;
    }

    public boolean isSearchTagCard() {
        return isSearchTagCard;
    }

    public void setSearchTagCard(boolean searchTagCard) {
        isSearchTagCard = searchTagCard;
    }

    public boolean isObSearchCard() {
        return isObSearchCard;
    }

    public void setObSearchCard(boolean obSearchCard) {
        isObSearchCard = obSearchCard;
    }

    public boolean isPostSearchCard() {
        return isPostSearchCard;
    }

    public void setPostSearchCard(boolean postSearchCard) {
        isPostSearchCard = postSearchCard;
    }

    public boolean isHomeUnreadTab() {
        return isHomeUnreadTab;
    }

    public void setHomeUnreadTab(boolean homeUnreadTab) {
        isHomeUnreadTab = homeUnreadTab;
    }

    public boolean isHomeSubscribeTab() {
        return isHomeSubscribeTab;
    }

    public void setHomeSubscribeTab(boolean homeSubscribeTab) {
        isHomeSubscribeTab = homeSubscribeTab;
    }

    public boolean isProfileCard() {
        return isProfileCard;
    }

    public void setProfileCard(boolean profileCard) {
        isProfileCard = profileCard;
    }


    public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    public boolean isSubForumCard() {
        return isSubForumCard;
    }

    public void setSubForumCard(boolean subForumCard) {
        isSubForumCard = subForumCard;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut: the same reference is equal without looking at blogId.
        if (this == obj) {
            return true;
        }
        // Any non-BlogListItem, including null, is unequal, since instanceof is false for null.
        if (!(obj instanceof BlogListItem)){
            return false;
        }
        // Only blogId takes part; two items with the same blogId but different titles, forums or
        // card types are equal.
        BlogListItem that = (BlogListItem) obj;
        String  thatId = this.blogId != null ? blogId : null;
        String otherId = that.getBlogId() != null ? that.getBlogId() : null;
        // True when both ids are the same reference (including both null) or when this id equals
        // the other by String.equals. Trace: "12" against a separate "12" gives different
        // references, but equals is true, so the result is true. null against "12" gives different
        // references and a null left side, so the result is false. "12" against null reaches
        // "12".equals(null), which is false, so the result is false.
        return !(thatId != otherId && (thatId == null || !thatId.equals(otherId)));
    }

    /** From blogId alone, as equals. */
    @Override
    public int hashCode() {
        // A null blogId hashes to 0, so two items that both lack an id land in the same bucket and
        // compare equal.
        return blogId != null ? blogId.hashCode() : 0;
    }
}
