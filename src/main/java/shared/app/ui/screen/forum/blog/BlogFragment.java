/*
 * Builds a list screen in code and asks the forum API for one blog's entries, sending the
 * activity's forum id and the blog_id argument. The title argument sits in a header above an
 * ArrayAdapter over the entries field. When the answer arrives, onEntriesLoaded appends each entry
 * as title and content on two lines and refreshes the adapter, or overlays the empty-state view on
 * the list when nothing was added.
 */
package shared.app.ui.screen.forum.blog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syledor.tapatalkpro.bean.NoTopicView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import core.shared.common.helper.AppUtils;

/** One blog's entries (args blog_id and title), fetched from the forum; NoTopicView when it has none. */
public class BlogFragment extends Fragment {
    public FrameLayout root;
    public ListView listView;
    public TextView title;
    public final ArrayList<String> entries = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(getActivity());
        listView = new ListView(getActivity());
        title = new TextView(getActivity());
        title.setText(getArguments().getString("title"));
        title.setPadding(32, 32, 32, 32);
        // Having a header makes ListView wrap the adapter in a HeaderViewListAdapter, which is why
        // onEntriesLoaded unwraps it before notifying.
        listView.addHeaderView(title, null, false);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, entries));
        root.addView(listView);
        // A missing extra sends forum id 0.
        int forumId = getActivity().getIntent().getIntExtra("tapatalk_forum_id", 0);
        AppUtils.request(getActivity(), "https://apis.forumhub.example/api/blog/entries?fid=" + forumId
                + "&blog_id=" + getArguments().getString("blog_id"), this::onEntriesLoaded);
        return root;
    }

    void onEntriesLoaded(Object result) {
        // The answer can come after the fragment is detached, when getActivity would be null.
        if (!isAdded()) return;
        // A non-JSON result, or one without an entries array, leaves list null, so the loop is
        // skipped and the empty view is shown.
        JSONArray list = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("entries") : null;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            entries.add(entry.optString("title") + "\n" + entry.optString("content"));
        }
        if (entries.isEmpty()) {
            root.addView(new NoTopicView().getNewItemView(getActivity(), null));
        } else {
            ((ArrayAdapter<?>) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }
}
