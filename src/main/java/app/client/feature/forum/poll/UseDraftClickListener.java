/*
 * Answers the prompt's accept choice by asking the activity to fill the poll form from the kept
 * draft through loadDraft.
 */
package app.client.feature.forum.poll;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

/** Fills the form from the kept draft. */
public class UseDraftClickListener implements DialogInterface.OnClickListener {
    private final CreatePollActivity activity;

    public UseDraftClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadDraft();
    }
}
