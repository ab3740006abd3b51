/*
 * Answers the dialog's keep choice by closing the dialog and leaving the activity's options
 * untouched.
 */
package app.client.feature.forum.poll;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

/** Keeps the option. */
public class CancelDeleteClickListener implements DialogInterface.OnClickListener {

    public CancelDeleteClickListener(CreatePollActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
