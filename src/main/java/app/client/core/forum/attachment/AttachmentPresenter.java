package app.client.core.forum.attachment;

/** Drives an attachment row. */
public interface AttachmentPresenter {
}
