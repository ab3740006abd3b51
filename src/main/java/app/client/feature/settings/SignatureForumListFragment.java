package app.client.feature.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.model.TapatalkForum;

import app.client.core.data.cache.ForumCache;

/** The user's forums; each opens its signature page. */
public class SignatureForumListFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = SettingsPages.screen(this);
        for (TapatalkForum forum : ForumCache.forums != null ? ForumCache.forums : new java.util.ArrayList<TapatalkForum>()) {
            Preference row = new Preference(getActivity());
            row.setTitle(forum.name);
            row.setIntent(SettingsPages.page(getActivity(), "signature_setting").putExtra("tapatalk_forum_id", forum.getId()));
            screen.addPreference(row);
        }
        if (screen.getPreferenceCount() == 0) {
            Preference none = new Preference(getActivity());
            none.setTitle(R.string.no_forum);
            none.setEnabled(false);
            screen.addPreference(none);
        }
    }
}
