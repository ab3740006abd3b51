package lib.pro.app.tab.feed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import java.util.ArrayList;

import lib.common.base.fragment.BaseFragment;

/** The Feed tab: the latest topics of the user's forums (the forum ids in argument "ids"). */
public class FeedFragment extends BaseFragment implements AccountEntryActivity.AppBarStateListener {
    public ArrayList<String> forumIds;
    public FeedAdapter adapter = new FeedAdapter();
    public Object cachedFeed;
    public AccountEntryActivity entryActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AccountEntryActivity) {
            entryActivity = (AccountEntryActivity) context;
            entryActivity.appBarStateListener = this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (forumIds == null && getArguments() != null) {
            forumIds = (ArrayList<String>) getArguments().getSerializable("ids");
        }
        View view = adapter.createView(inflater.getContext(), getString(R.string.feed_empty));
        adapter.load(inflater.getContext(), "https://apis.forumhub.example/api/feed?fids="
                + TextUtils.join(",", forumIds == null ? new ArrayList<String>() : forumIds), "topics", "title", null);
        return view;
    }

    @Override
    public void onAppBarExpanded() {
    }

    @Override
    public void onAppBarCollapsed() {
    }
}
