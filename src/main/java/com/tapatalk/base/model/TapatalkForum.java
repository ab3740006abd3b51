package com.tapatalk.base.model;

import java.io.Serializable;

/** A forum of the user's, as the account server lists it. */
public class TapatalkForum implements Serializable {
    public int id;
    public String name;
    /** The user's id on this forum. */
    public String userId;
    public String url;

    public String iconUrl;
    public boolean isTtg;

    /** The forum's host, e.g. forum.example for https://forum.example/board. */
    public String getHostUrl() {
        return url == null ? "" : android.net.Uri.parse(url).getHost();
    }

    public String getDomainUrl() {
        return getHostUrl();
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The forum's own theme colour, when it has one. */
    public String color;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
