package app.client.main.forum.group;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

import app.common.base.theme.ThemeStyle;
import core.shared.common.helper.AppUtils;

/** The deleted group was the user's last: once told, it leaves the user's forums and the screen closes. */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final ManageGroupActivity activity;

    public DeleteConfirmListener(ManageGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        AppUtils.removeForum(activity.forumStatus.getId());
        ThemeStyle.Holder.INSTANCE.onForumDeleted(activity, activity.tapatalkForum);
    }
}
