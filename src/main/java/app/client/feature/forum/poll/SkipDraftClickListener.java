/*
 * Answers the prompt's decline choice by clearing the activity's draft store, so the kept draft is
 * not offered again.
 */
package app.client.feature.forum.poll;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

/** Drops the kept draft. */
public class SkipDraftClickListener implements DialogInterface.OnClickListener {
    private final CreatePollActivity activity;

    public SkipDraftClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.draftStore.clear();
    }
}
