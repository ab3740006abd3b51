/*
 * Turns a tap on an ignored-discussion row into that discussion's options dialog, which the
 * screen's buildDialog helper builds anew on each tap.
 */
package app.client.feature.settings;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

import app.client.feature.model.IgnoreDiscussion;

/** A tap on a row opens its options. */
public class IgnoreAdapterListener {

    private final FeedIgnoreDiscussionActivity activity;

    public IgnoreAdapterListener(FeedIgnoreDiscussionActivity activity) {
        this.activity = activity;
    }

    public void onClick(IgnoreDiscussion discussion) {
        FeedIgnoreDiscussionActivity.buildDialog(activity, discussion).show();
    }
}
