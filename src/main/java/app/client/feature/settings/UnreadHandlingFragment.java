/*
 * Builds a settings page holding one list, whose choice is stored under the key unread_handling.
 */
package app.client.feature.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.syledor.tapatalkcrackbreey.activity.R;

/** Where a thread with unread posts opens. */
public class UnreadHandlingFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Names and values come from two parallel arrays, so both must keep the same order and
        // length; first_unread is used until the user picks.
        SettingsPages.addList(SettingsPages.screen(this), "unread_handling", R.string.settings_unread_handling,
                R.array.settings_unread_names, R.array.settings_unread_values, "first_unread");
    }
}
