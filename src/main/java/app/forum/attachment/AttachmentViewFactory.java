package app.forum.attachment;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.postlib.model.Attachment;
import com.tapatalk.postlib.model.PostData;

/** Makes the row of a post's attachment: its name and size. */
public class AttachmentViewFactory {

    public static View create(Context context, ForumStatus forumStatus, Attachment attachment, PostData post) {
        TextView row = new TextView(context);
        row.setText(attachment.name + " (" + Formatter.formatShortFileSize(context, attachment.size) + ")");
        return row;
    }
}
