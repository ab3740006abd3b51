/*
 * Mutable model of a topic, with a getter and a setter for each field: identity, title, author
 * names, creation time, reply and announcement flags, an optional poll and the post to open at.
 */
package com.tapatalk.postlib.model;

/** A forum topic. */
public class Topic {
    private String id;
    private String title;
    private String authorName;
    private String authorDisplayName;
    private long createTimestamp;
    /**
     * A new topic allows replies until setCanReply(false) is called.
     */
    private boolean canReply = true;
    private boolean ann;
    /**
     * Null until setPoll is called. A poll's length counts from createTimestamp, e.g. a topic
     * created at 1000 with a length of 600 ends its poll at 1600, and a length of 0 or less never
     * ends.
     */
    private Poll poll;
    private String postId;

    /** The post to open the topic at (a push names it), null for the start. */
    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public void setAuthorDisplayName(String authorDisplayName) {
        this.authorDisplayName = authorDisplayName;
    }

    /** In seconds. */
    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public boolean isCanReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public boolean isAnn() {
        return ann;
    }

    public void setAnn(boolean ann) {
        this.ann = ann;
    }

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }
}
