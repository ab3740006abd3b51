/*
 * Opens a list dialog of the activity's expiration texts. The picked position maps through DAYS to
 * a day count, which is stored in timeLength and shown in the poll time view.
 */
package app.client.feature.forum.poll;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

/** Picks how long the poll runs, from expiration_time: no limit (0) or that many days. */
public class PollLengthClickListener implements View.OnClickListener {
    /**
     * The position picked in the dialog indexes this array, so expirationTimes must list its
     * entries in this order and hold at most six of them.
     */
    static final int[] DAYS = {0, 1, 3, 7, 14, 30};
    private final CreatePollActivity activity;

    public PollLengthClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity).setItems(activity.expirationTimes, (dialog, which) -> {
            activity.timeLength = DAYS[which];
            activity.pollTimeView.setVisibility(View.VISIBLE);
            // Position 3, for example, gives 7 and the day text for 7; position 0 gives the
            // no-limit text instead.
            activity.pollTimeView.setText(activity.timeLength == 0 ? activity.getString(R.string.ban_user_ban_times)
                    : activity.getString(R.string.time_style_day, activity.timeLength));
        }).show();
    }
}
