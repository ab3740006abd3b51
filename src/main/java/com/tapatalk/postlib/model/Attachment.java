package com.tapatalk.postlib.model;

/** A file attached to a post. */
public class Attachment {
    public String name;
    public String url;
    public String contentType;
    public long size;
}
