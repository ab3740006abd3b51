/*
 * Shows one text setting, stored under invite_message with a default message, whose summary shows
 * the current text.
 */
package app.client.feature.settings;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;

import com.syledor.tapatalkcrackbreey.activity.R;

/** The text sent with an invitation. */
public class InviteMessageFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditTextPreference message = new EditTextPreference(getActivity());
        message.setKey("invite_message");
        message.setTitle(R.string.settings_invite_message);
        message.setDefaultValue(getString(R.string.settings_invite_default));
        SettingsPages.screen(this).addPreference(message);
        // Read after addPreference, since the stored text or the default is only applied once the
        // preference is attached to the screen.
        message.setSummary(message.getText());
        message.setOnPreferenceChangeListener((preference, value) -> {
            // Set from the new value, because the listener runs before the text is stored.
            preference.setSummary((String) value);
            return true;
        });
    }
}
