package app.client.feature.follow;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkcrackbreey.activity.R;

/** Whether threads the user starts or replies to are followed by themselves. */
public class AutoFollowSettingFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(screen);
        for (String[] item : new String[][]{{"auto_follow_created", getString(R.string.settings_follow_created)},
                {"auto_follow_replied", getString(R.string.settings_follow_replied)}}) {
            android.preference.SwitchPreference preference = new android.preference.SwitchPreference(getActivity());
            preference.setKey(item[0]);
            preference.setTitle(item[1]);
            preference.setDefaultValue(true);
            screen.addPreference(preference);
        }
    }
}
