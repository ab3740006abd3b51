/*
 * Fills the following adapter from the forum cache: each cached forum gives a name row, a "#id"
 * detail line and the id used when the row is tapped. onCreateView builds the adapter's view
 * before the first refresh, so the empty text already exists when setItems toggles it.
 */
package lib.pro.app.tab.following;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.model.TapatalkForum;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import app.client.core.data.cache.ForumCache;
import core.shared.common.helper.AppUtils;
import lib.common.base.fragment.BaseFragment;

/** The Groups tab: the forums the user follows. */
public class FollowingFragment extends BaseFragment {
    public BaseActivity hostActivity;
    public FollowingAdapter adapter = new FollowingAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = adapter.createView(inflater.getContext(), getString(R.string.groups_empty));
        refresh(false);
        return view;
    }

    /** Shows the user's forums as last loaded; with reload, the account's forum list is fetched first. */
    public void refresh(boolean reload) {
        // With reload and a host activity, this method only starts the forum list refresh and
        // leaves the rows as they are. Without a host activity, a reload falls through and shows
        // the cache.
        if (reload && hostActivity != null) {
            AppUtils.refreshForumList(hostActivity, true);
            return;
        }
        List<String> names = new ArrayList<>();
        // The three lists are cleared and refilled together so that index i names the same forum
        // in each. A null cache leaves all three empty, which shows the empty text.
        adapter.details.clear();
        adapter.forumIds.clear();
        if (ForumCache.forums != null) {
            for (TapatalkForum forum : ForumCache.forums) {
                names.add(forum.name);
                adapter.details.add("#" + forum.getId());
                adapter.forumIds.add(forum.getId());
            }
        }
        adapter.setItems(names);
    }
}
