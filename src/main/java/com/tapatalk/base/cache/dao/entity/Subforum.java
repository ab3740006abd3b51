/*
 * A serializable record of one subforum: its id, name and URL, whether the user follows it, and
 * whether it is password-protected, each read and written through a getter and a setter.
 */
package com.tapatalk.base.cache.dao.entity;

/** A subforum of a forum, with the user's follow state. */
public class Subforum implements java.io.Serializable {
    private String subforumId;
    private String name;
    private String url;
    /**
     * A boxed Boolean that starts at false, so a new record counts as not followed, though
     * setSubscribe(null) can still store null.
     */
    private Boolean subscribe = false;

    public String getSubforumId() {
        return subforumId;
    }

    public void setSubforumId(String subforumId) {
        this.subforumId = subforumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Boolean subscribe) {
        this.subscribe = subscribe;
    }

    /** A password-protected subforum. */
    private boolean isProtected;

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean isProtected) {
        this.isProtected = isProtected;
    }
}
