package com.tapatalk.postlib.model;

/** A file attached to a post. */
public class Attachment {
    public String name;
    public String url;
    public String contentType;
    public long size;
    /** A guest may not see the full image (then it opens in the gallery rather than downloading). */
    public boolean canViewFullImage = true;

    public void setAttachmentId(String attachmentId) {
    }

    public void setCanViewFullImage(boolean canViewFullImage) {
        this.canViewFullImage = canViewFullImage;
    }

    public void setFileName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isImage() {
        return contentType != null && contentType.startsWith("image");
    }

    public boolean isCanViewFullImage() {
        return canViewFullImage;
    }

    public String getUrl() {
        return url;
    }

    public long getFilesize() {
        return size;
    }
}
