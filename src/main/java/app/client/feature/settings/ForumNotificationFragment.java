/*
 * Lists six push switches for one forum, all on by default and stored locally under keys built
 * from the forum id and a type.
 */
package app.client.feature.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkcrackbreey.activity.R;

/** One forum's push switches ("<forum id>pushsetting_<type>"), under the forum's name. */
public class ForumNotificationFragment extends PreferenceFragment {

    static final String[] TYPES = {"pm", "quote", "metion", "like", "subscribed", "newtopic"};

    public String forumName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must set forumName before onCreate runs.
        getActivity().setTitle(forumName);
        int forumId = getActivity().getIntent().getIntExtra("tapatalk_forum_id", 0);
        PreferenceScreen screen = SettingsPages.screen(this);
        String[] titles = getResources().getStringArray(R.array.settings_forum_push_titles);
        for (int i = 0; i < TYPES.length; i++) {
            // For forum 42 the first key is 42pushsetting_pm, and a missing id gives 0 as the
            // prefix. titles must list at least six entries, in TYPES order.
            SettingsPages.addSwitch(screen, forumId + "pushsetting_" + TYPES[i], titles[i], true);
        }
    }
}
