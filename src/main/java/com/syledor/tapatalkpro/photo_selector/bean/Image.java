/*
 * Holds a picked image: the file path, fixed at construction, plus an optional name, timestamp and
 * MIME type, and can wrap the file in an intent for sharing.
 */
package com.syledor.tapatalkpro.photo_selector.bean;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/** A picked image file. */
public class Image implements Serializable {
    public final String path;
    public String name;
    public long time;
    public String mimeType;

    public Image(String path) {
        this.path = path;
    }

    /**
     * The path goes through the one-argument constructor, then the optional fields are filled.
     */
    public Image(String path, String name, long time, String mimeType) {
        this(path);
        this.name = name;
        this.time = time;
        this.mimeType = mimeType;
    }

    /** An intent carrying the image, to be sent on for sharing. */
    public Intent getSharableIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return intent;
    }

    public String getPath() {
        return path;
    }
}
