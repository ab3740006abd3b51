/*
 * Lists the cached forums as rows that each open that forum's signature page, or one disabled
 * no-forum row when there are none. The rows sit inside a sticky-header list whose header is a
 * text view built here.
 */
package app.client.feature.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.view.StickyListHeaderListView;
import com.tapatalk.base.model.TapatalkForum;

import app.client.core.data.cache.ForumCache;

/** The user's forums under a pinned header; each opens its signature page. */
public class SignatureForumListFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = SettingsPages.screen(this);
        // A null cache is treated as no forums.
        for (TapatalkForum forum : ForumCache.forums != null ? ForumCache.forums : new java.util.ArrayList<TapatalkForum>()) {
            Preference row = new Preference(getActivity());
            row.setTitle(forum.name);
            row.setIntent(SettingsPages.page(getActivity(), "signature_setting").putExtra("tapatalk_forum_id", forum.getId()));
            screen.addPreference(row);
        }
        // Zero rows here means no forum was listed, so a disabled placeholder row is added
        // instead.
        if (screen.getPreferenceCount() == 0) {
            Preference none = new Preference(getActivity());
            none.setTitle(R.string.no_forum);
            none.setEnabled(false);
            screen.addPreference(none);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StickyListHeaderListView list = (StickyListHeaderListView) inflater.inflate(R.layout.sig_forum_list, container, false);
        TextView header = new TextView(getActivity());
        header.setText(R.string.settings_signature_forums);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // The header is inset by half the list's top padding and is at least that padding tall.
        // With a top padding of 48 px, for example, the inset is 24 px and the minimum height 48
        // px.
        header.setPadding(list.getPaddingTop() / 2, 0, 0, 0);
        header.setMinHeight(list.getPaddingTop());
        list.setHeaderView(header);
        return list;
    }
}
