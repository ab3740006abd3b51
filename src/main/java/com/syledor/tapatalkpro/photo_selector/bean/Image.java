package com.syledor.tapatalkpro.photo_selector.bean;

import java.io.Serializable;

/** A picked image file. */
public class Image implements Serializable {

    public String path;
    public String name;
    public long time;
    public String mimeType;

    public Image(String path, String name, long time, String mimeType) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }
}
