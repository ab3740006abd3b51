package com.tapatalk.postlib.model;

/** A forum topic. */
public class Topic {
    private String id;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
