package app.client.feature.follow;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/** Auto follow: the app follows no thread by itself, so the page offers no switch (and the settings no link to it). */
public class AutoFollowSettingFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
    }
}
