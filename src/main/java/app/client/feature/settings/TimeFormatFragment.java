/*
 * Builds a settings page holding one switch, stored under the time formatter's alternate-format
 * key.
 */
package app.client.feature.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.syledor.tapatalkcrackbreey.activity.R;

import app.base.core.helper.TimeFormatter;

/** Post times as dates and hours instead of "5 minutes ago". */
public class TimeFormatFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default false means the switch reads off until the user has stored a choice.
        SettingsPages.addSwitch(SettingsPages.screen(this), TimeFormatter.PREF_ALT_FORMAT, getString(R.string.settings_time_alt), false);
    }
}
