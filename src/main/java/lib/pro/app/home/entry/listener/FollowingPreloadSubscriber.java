/*
 * Stores the time of each value the following-groups preload emits in the default shared
 * preferences. Completion and errors are ignored, so a failed preload leaves the earlier time in
 * place.
 */
package lib.pro.app.home.entry.listener;

import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import rx.Subscriber;

/** Notes the time of the following-groups preload. */
public class FollowingPreloadSubscriber extends Subscriber<Object> {
    public final AccountEntryActivity activity;

    public FollowingPreloadSubscriber(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object groups) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("global_pm_last_preload_all_groups_following_list_time_v1", System.currentTimeMillis()).apply();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
