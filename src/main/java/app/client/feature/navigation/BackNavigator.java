package app.client.feature.navigation;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.tapatalk.base.model.TapatalkForum;

/** Back from a screen opened from outside (from 3, back to 5: the inbox of the home screen). */
public class BackNavigator {
    public final Activity activity;
    public final TapatalkForum forum;
    public final int from;
    public final int backTo;

    public BackNavigator(Activity activity, TapatalkForum forum, int from, int backTo) {
        this.activity = activity;
        this.forum = forum;
        this.from = from;
        this.backTo = backTo;
    }

    /** Whether it went back itself. */
    public boolean navigateBack() {
        if (from != 3 || backTo != 5) {
            return false;
        }
        activity.startActivity(new Intent(activity, AccountEntryActivity.class).putExtra("subtab", "msg"));
        activity.finish();
        return true;
    }
}
