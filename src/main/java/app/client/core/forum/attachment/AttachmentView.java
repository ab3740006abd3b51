package app.client.core.forum.attachment;

import android.content.Context;

/** The row of an attachment, as its presenter fills it. */
public interface AttachmentView {
    Context getHostContext();

    void setAttachmentDescription(String description);

    void setAttachmentNameText(String fileName);

    void setFileTypeIcon(int id);

    void hideLock();

    void showLock();

    void loadLogo(String url, int forumId);
}
