package com.syledor.tapatalkpro.photo_selector.bean;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/** A picked image file. */
public class Image implements Serializable {
    public final String path;

    public Image(String path) {
        this.path = path;
    }

    /** An intent carrying the image, to be sent on for sharing. */
    public Intent getSharableIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return intent;
    }
}
