/*
 * Handles a tap on the poll form's add control: it appends a blank option while the count is below
 * the forum's limit, and otherwise shows a toast naming that limit.
 */
package app.client.feature.forum.poll;

import android.view.View;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

import app.common.base.util.ToastUtil;

/** Adds an empty option, up to the forum's maximum. */
public class AddOptionClickListener implements View.OnClickListener {
    private final CreatePollActivity activity;

    public AddOptionClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int max = activity.forumStatus.getMaxPollOptions();
        // Strictly below: with a maximum of 10 and 10 options already, the toast shows instead.
        if (activity.options.size() < max) {
            activity.addOption("");
        } else {
            ToastUtil.show(String.format(activity.getString(R.string.poll_disc), max));
        }
    }
}
