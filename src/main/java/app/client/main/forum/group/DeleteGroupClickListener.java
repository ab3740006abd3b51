/*
 * Click handler for the delete row that hands off to the activity's delete-reason dialog.
 */
package app.client.main.forum.group;

import android.view.View;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

/** The delete row asks whether to delete the group. */
public class DeleteGroupClickListener implements View.OnClickListener {
    private final ManageGroupActivity activity;

    public DeleteGroupClickListener(ManageGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Nothing is removed here; removal waits on that dialog.
        ManageGroupActivity.openDeleteReasonDialog(activity);
    }
}
