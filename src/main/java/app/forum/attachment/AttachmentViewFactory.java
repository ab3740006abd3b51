/*
 * Builds the view of one post attachment and wires it to a presenter made from that same view, the
 * forum status and the attachment.
 */
package app.forum.attachment;

import android.content.Context;
import android.view.View;

import com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.postlib.model.Attachment;
import com.tapatalk.postlib.model.PostData;

import app.client.core.forum.attachment.AttachmentPresenterImpl;

/** Makes the row of a post's attachment: an AttachmentViewImp with its presenter. */
public class AttachmentViewFactory {

    public static View create(Context context, ForumStatus forumStatus, Attachment attachment, PostData post) {
        AttachmentViewImp view = new AttachmentViewImp(context, null, 0);
        // Each call makes a fresh view and presenter pair, so no presenter is shared between rows.
        view.setPresenter(new AttachmentPresenterImpl(view, forumStatus, attachment));
        return view;
    }
}
