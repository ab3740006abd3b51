/*
 * Confirms deleting one poll option: it removes both the row view and the option text at the row's
 * position, so the two lists stay aligned.
 */
package app.client.feature.forum.poll;

import android.content.DialogInterface;
import android.view.View;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

/** Removes an option's row and its text, at the same index. */
public class DeleteOptionClickListener implements DialogInterface.OnClickListener {
    private final CreatePollActivity activity;
    private final View row;

    public DeleteOptionClickListener(CreatePollActivity activity, View row) {
        this.activity = activity;
        this.row = row;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index is looked up when tapped, not when built, because earlier deletions shift
        // later rows.
        int index = activity.optionsContainer.indexOfChild(row);
        // A row no longer in the container gives -1, and nothing is removed.
        if (index >= 0) {
            activity.optionsContainer.removeView(row);
            activity.options.remove(index);
        }
    }
}
