package app.client.feature.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkcrackbreey.activity.R;

/** Which events also come by email. */
public class EmailNotificationsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = SettingsPages.screen(this);
        SettingsPages.addSwitch(screen, "email_notify_pm", getString(R.string.settings_email_pm), true);
        SettingsPages.addSwitch(screen, "email_notify_reply", getString(R.string.settings_email_reply), true);
        SettingsPages.addSwitch(screen, "email_notify_digest", getString(R.string.settings_email_digest), false);
    }
}
