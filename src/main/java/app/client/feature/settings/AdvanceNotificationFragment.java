/*
 * Builds the notification settings in code on creation: a group-type list that defaults to SITE,
 * plus sound and vibration switches that default to on, all added through SettingsPages helpers.
 */
package app.client.feature.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkcrackbreey.activity.R;

/** How notifications show: grouped (NotificationGroupType), with sound, with vibration. */
public class AdvanceNotificationFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained first, because each addition below is made to this screen.
        PreferenceScreen screen = SettingsPages.screen(this);
        SettingsPages.addList(screen, "notification_group_type", R.string.settings_group_type,
                R.array.settings_group_type_names, R.array.settings_group_type_values, "SITE");
        SettingsPages.addSwitch(screen, "notification_sound", getString(R.string.settings_sound), true);
        SettingsPages.addSwitch(screen, "notification_vibrate", getString(R.string.settings_vibrate), true);
    }
}
