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

    /** A group's own fields: its cover image, description, welcome message; defaultIcon: the icon is the app's default. */
    public String headerImgUrl;
    public String description;
    public String welcomeMessage;
    public boolean defaultIcon;

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public String getColor() {
        return color;
    }

    public boolean isDefaultIcon() {
        return defaultIcon;
    }
}
