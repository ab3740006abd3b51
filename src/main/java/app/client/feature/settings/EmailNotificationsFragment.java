/*
 * Shows three locally stored switches for the events the account server also sends by email, and
 * sends each change to the account's profile as a 1 or 0 value under the switch's key.
 */
package app.client.feature.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkcrackbreey.activity.R;

import java.util.Collections;

import base.BaseActivity;
import core.action.UpdateProfileAction;

/** Which events also come by email (the account server's switches). */
public class EmailNotificationsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = SettingsPages.screen(this);
        SettingsPages.addSwitch(screen, "email_notify_pm", getString(R.string.settings_email_pm), true);
        SettingsPages.addSwitch(screen, "email_notify_reply", getString(R.string.settings_email_reply), true);
        // Digest starts off while private messages and replies start on; these defaults apply only
        // while a key has no stored value.
        SettingsPages.addSwitch(screen, "email_notify_digest", getString(R.string.settings_email_digest), false);
        // The account server sends the mails: each change goes to the account's profile.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            screen.getPreference(i).setOnPreferenceChangeListener((preference, on) -> {
                // Turning the digest off, for example, sends only email_notify_digest mapped to 0.
                // The answer is ignored, and returning true lets the switch store its new value
                // locally even if the update fails. The host activity must be a BaseActivity.
                new UpdateProfileAction((BaseActivity) getActivity()).update(Collections.singletonMap(preference.getKey(), (Boolean) on ? 1 : 0), result -> {
                });
                return true;
            });
        }
    }
}
