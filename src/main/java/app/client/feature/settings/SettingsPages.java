/*
 * Static helpers for the settings fragments: screen gives a fragment a new empty preference
 * screen, the add methods append one configured row to it and return that row for further setup,
 * and page builds the intent for a settings page.
 */
package app.client.feature.settings;

import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;

/** Builds the settings pages' preferences in code. */
final class SettingsPages {

    /**
     * Replaces any screen the fragment already had, so it must be called before rows are added.
     */
    static PreferenceScreen screen(PreferenceFragment fragment) {
        PreferenceScreen screen = fragment.getPreferenceManager().createPreferenceScreen(fragment.getActivity());
        fragment.setPreferenceScreen(screen);
        return screen;
    }

    static SwitchPreference addSwitch(PreferenceScreen screen, String key, CharSequence title, boolean byDefault) {
        SwitchPreference preference = new SwitchPreference(screen.getContext());
        preference.setKey(key);
        preference.setTitle(title);
        // The default applies only while the key has no stored value. The switch is persistent, so
        // toggles are saved under key in the default preferences.
        preference.setDefaultValue(byDefault);
        screen.addPreference(preference);
        return preference;
    }

    static ListPreference addList(PreferenceScreen screen, String key, int title, int entries, int values, String byDefault) {
        ListPreference preference = new ListPreference(screen.getContext());
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDialogTitle(title);
        preference.setEntries(entries);
        preference.setEntryValues(values);
        preference.setDefaultValue(byDefault);
        // %s makes the summary show the entry for the selected value.
        preference.setSummary("%s");
        screen.addPreference(preference);
        return preference;
    }

    static Preference addLink(PreferenceScreen screen, int title, Intent intent) {
        Preference preference = new Preference(screen.getContext());
        preference.setTitle(title);
        // A null intent gives a row that opens nothing unless a click listener is added.
        preference.setIntent(intent);
        screen.addPreference(preference);
        return preference;
    }

    /** The AdvanceSettingActivity page of the channel. */
    static Intent page(Context context, String channel) {
        return new Intent(context, AdvanceSettingActivity.class).putExtra("channel", channel);
    }
}
