/*
 * Dialog button handler that dismisses its dialog and does nothing else, whichever button was
 * pressed.
 */
package app.client.main.forum.group;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

/** Closes the edit dialog, nothing saved. */
public class CancelClickListener implements DialogInterface.OnClickListener {
    private final ManageGroupActivity activity;

    public CancelClickListener(ManageGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No request is sent and no field changes, so the group keeps its values.
        dialog.dismiss();
    }
}
