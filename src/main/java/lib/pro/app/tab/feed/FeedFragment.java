package lib.pro.app.tab.feed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brandio.ads.Controller;
import com.brandio.ads.exceptions.AdViewException;
import com.brandio.ads.exceptions.DioSdkInternalException;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import ad.video.OutStreamVideoAd;
import core.base.common.util.CrashReporter;
import lib.common.base.fragment.BaseFragment;

/** The Feed tab: the latest topics of the user's forums (the forum ids in argument "ids"), with an in-feed video ad. */
public class FeedFragment extends BaseFragment implements AccountEntryActivity.AppBarStateListener {
    public static final String DISPLAYIO_FEED_PLACEMENT_ID = "YOUR_DISPLAYIO_FEED_PLACEMENT_ID";
    public OutStreamVideoAd ad;
    public ArrayList<String> forumIds;
    public FeedAdapter adapter = new FeedAdapter();
    public Object cachedFeed;
    public AccountEntryActivity entryActivity;
    public boolean loaded;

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
        adapter.load(inflater.getContext(), feedUrl(), "topics", "title", topics -> loaded = true);
        Controller.b().requestAd(DISPLAYIO_FEED_PLACEMENT_ID, unit -> {
            if (!(unit instanceof OutStreamVideoAd) || !isAdded()) {
                return;
            }
            try {
                unit.show(requireContext());
                adapter.setAdView(unit.getView());
                ad = (OutStreamVideoAd) unit;
            } catch (DioSdkInternalException | AdViewException e) {
                CrashReporter.logException(e);
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ad != null) {
            ad.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ad != null) {
            ad.resumePlayback();
        }
        if (loaded) {
            checkNewFeed();
        }
    }

    String feedUrl() {
        return "https://apis.forumhub.example/api/feed?fids=" + TextUtils.join(",", forumIds == null ? new ArrayList<String>() : forumIds);
    }

    /** Asks for the feed again: topics the list lacks show the home screen's "new feed" bar, whose tap lists them. */
    void checkNewFeed() {
        Context context = requireContext();
        new OkTkAjaxAction(context).request(feedUrl(), result -> {
            JSONArray topics = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("topics") : null;
            if (topics != null && topics.length() > adapter.items.size() && entryActivity != null) {
                entryActivity.setFeedUpdateVisible(true, v -> adapter.load(context, feedUrl(), "topics", "title", null));
            }
        });
    }

    @Override
    public void onAppBarExpanded() {
    }

    @Override
    public void onAppBarCollapsed() {
    }
}
