/*
 * Lists eleven push switches, one per notification type, all on by default and stored locally
 * under those type keys. From Android O on, each toggle also starts, in the background, an upload
 * of the notification settings and a channel sync for every cached forum.
 */
package app.client.feature.settings;

import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.model.TapatalkForum;

import java.util.ArrayList;

import app.client.core.data.cache.ForumCache;
import app.push.NoOpBooleanAction;
import app.push.NoOpErrorAction;
import app.push.NotificationChannelSettingsSync;
import app.push.NotificationSettingsUploader;
import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

/** The push notification switches, by type, that the push handling reads (on unless turned off). */
public class PushSettingsFragment extends PreferenceFragment {

    /**
     * Order matters: index i pairs a key with the i-th title in settings_push_titles, which needs
     * at least eleven entries.
     */
    static final String[] KEYS = {"NT_PM", "NT_QUOTE", "NT_TAG", "NT_LIKE", "NT_POST", "NT_TOPIC", "NotificationFollow",
            "NT_AWARD", "NT_PENDING_POST", "NT_NEW_USER", "NT_PENDING_USER"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = SettingsPages.screen(this);
        String[] titles = getResources().getStringArray(R.array.settings_push_titles);
        for (int i = 0; i < KEYS.length; i++) {
            SettingsPages.addSwitch(screen, KEYS[i], titles[i], true).setOnPreferenceChangeListener((preference, on) -> {
                // Each change sends the user's notification settings to the push-settings server, and the
                // channel switches for the user of each of the account's forums, once the new value is stored.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(preference.getKey(), (Boolean) on).apply();
                // Notification channels exist only from API 26, so older devices just keep the
                // stored value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager manager = getActivity().getSystemService(NotificationManager.class);
                    // Runs on the io scheduler and ignores both the result and any error, so a
                    // failed upload is silent and the switch keeps its new value.
                    Observable.create(new NotificationSettingsUploader(manager),
                            Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io()).subscribe(NoOpBooleanAction.INSTANCE, NoOpErrorAction.INSTANCE);
                    // With no cached forums the loop is empty and only the upload above runs.
                    for (TapatalkForum forum : ForumCache.forums != null ? ForumCache.forums : new ArrayList<TapatalkForum>()) {
                        Observable.create(new NotificationChannelSettingsSync(manager, forum),
                                Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io()).subscribe(NoOpBooleanAction.INSTANCE, NoOpErrorAction.INSTANCE);
                    }
                }
                // Returning true lets the switch keep the new value, which was already written
                // above.
                return true;
            });
        }
    }
}
