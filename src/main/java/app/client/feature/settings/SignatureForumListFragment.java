package app.client.feature.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.forum.ForumStatus;

import app.shared.core.helper.ForumStatusStore;

/** The user's forums; each opens its signature page. */
public class SignatureForumListFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = SettingsPages.screen(this);
        for (ForumStatus status : ForumStatusStore.Holder.instance.forumStatusMap.values()) {
            Preference forum = new Preference(getActivity());
            forum.setTitle(status.tapatalkForum.getName());
            forum.setIntent(SettingsPages.page(getActivity(), "signature_setting").putExtra("tapatalk_forum_id", status.getId().intValue()));
            screen.addPreference(forum);
        }
        if (screen.getPreferenceCount() == 0) {
            Preference none = new Preference(getActivity());
            none.setTitle(R.string.no_forum);
            none.setEnabled(false);
            screen.addPreference(none);
        }
    }
}
