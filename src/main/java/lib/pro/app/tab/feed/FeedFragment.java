/*
 * Hosts the feed list and one ad from the placement. onCreateView reads the forum ids from the
 * "ids" argument unless they are already set, builds the list, loads the feed and requests an ad.
 * A unit that is not an out-stream video is opened in DioActivity; an out-stream video becomes the
 * adapter's ad row until its listener fires. The video pauses and resumes with the fragment, and
 * each resume after the first load fetches the feed again to offer the activity's new-feed bar. On
 * attach the fragment registers as the activity's app bar listener, and long-pressed topics open
 * its more dialog.
 */
package lib.pro.app.tab.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brandio.ads.Controller;
import com.brandio.ads.DioActivity;
import com.brandio.ads.exceptions.AdViewException;
import com.brandio.ads.exceptions.DioSdkInternalException;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ad.video.OutStreamVideoAd;
import app.feed.ActionCallback;
import core.base.common.util.CrashReporter;
import feed.moreaction.FeedCardActionDialog;
import feed.moreaction.MoreActionAdapter;
import lib.common.base.fragment.BaseFragment;

/** The Feed tab: the latest topics of the user's forums (the forum ids in argument "ids"), with the placement's video ad: in-feed in the list, full-screen ones in their own screen. */
public class FeedFragment extends BaseFragment implements AccountEntryActivity.AppBarStateListener {
    /**
     * The placement requested from the ad Controller in onCreateView.
     */
    public static final String DISPLAYIO_FEED_PLACEMENT_ID = "YOUR_DISPLAYIO_FEED_PLACEMENT_ID";
    /**
     * Set only for an out-stream unit that was shown without an exception; onPause and onResume
     * check it for null.
     */
    public OutStreamVideoAd ad;
    public ArrayList<String> forumIds;
    public FeedAdapter adapter = new FeedAdapter();
    public Object cachedFeed;
    public AccountEntryActivity entryActivity;
    /**
     * Becomes true when a load callback runs; until then onResume skips the new-feed check.
     */
    public boolean loaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // entryActivity stays null when the host is another activity, and checkNewFeed then shows
        // no bar.
        if (context instanceof AccountEntryActivity) {
            entryActivity = (AccountEntryActivity) context;
            entryActivity.appBarStateListener = this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ids set through setForumIds before the view exists take precedence over the argument.
        if (forumIds == null && getArguments() != null) {
            forumIds = (ArrayList<String>) getArguments().getSerializable("ids");
        }
        // The adapter needs this link so its long presses can reach showMoreAction.
        adapter.fragment = this;
        View view = adapter.createView(inflater.getContext(), getString(R.string.feed_empty));
        adapter.load(inflater.getContext(), feedUrl(), "topics", "title", topics -> loaded = true);
        Controller.b().requestAd(DISPLAYIO_FEED_PLACEMENT_ID, unit -> {
            // The callback may arrive after the fragment is detached; the isAdded check protects
            // requireContext below, which would throw in that case.
            if (unit == null || !isAdded()) {
                return;
            }
            if (!(unit instanceof OutStreamVideoAd)) {
                // Full-screen units are shown by DioActivity, keyed by the unit's own id.
                startActivity(new Intent(requireContext(), DioActivity.class).putExtra(DioActivity.EXTRA_PLACEMENT, unit.adUnitId));
                return;
            }
            // ad is assigned last, so when show or getView throws, it stays null, the exception is
            // logged and the list keeps no ad row.
            try {
                unit.show(requireContext());
                // When the unit's listener fires, the adapter's ad row is removed.
                unit.listener = shown -> adapter.setAdView(null);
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
        // The video follows the fragment's visibility: it pauses here and resumes in onResume.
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

    /** The feed follows the account's forums: other forum ids load it again. */
    public void setForumIds(ArrayList<String> ids) {
        // List equality depends on order, so the same ids in the same order do not reload, while a
        // reordered list does.
        boolean changed = !ids.equals(forumIds);
        forumIds = ids;
        // Before the view exists, only the ids are stored, and onCreateView later loads with them.
        if (changed && getView() != null) {
            adapter.load(requireContext(), feedUrl(), "topics", "title", topics -> loaded = true);
        }
    }

    String feedUrl() {
        // Example: ids [3, 7] give "fids=3,7", and null ids give an empty fids value.
        return "https://apis.forumhub.example/api/feed?fids=" + TextUtils.join(",", forumIds == null ? new ArrayList<String>() : forumIds);
    }

    /** Asks for the feed again: topics the list lacks show the home screen's "new feed" bar, whose tap lists them. */
    void checkNewFeed() {
        Context context = requireContext();
        new OkTkAjaxAction(context).request(feedUrl(), result -> {
            JSONArray topics = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("topics") : null;
            // Only the count is compared. For example, a list of 20 rows and an answer of 22
            // topics show the bar, while an answer of 20 or fewer does nothing.
            if (topics != null && topics.length() > adapter.items.size() && entryActivity != null) {
                // Tapping the bar reloads the list with no callback, so loaded keeps its value.
                entryActivity.setFeedUpdateVisible(true, v -> adapter.load(context, feedUrl(), "topics", "title", null));
            }
        });
    }

    /** A topic's "more" dialog: un-subscribe a subscribed topic, ignore the discussion (its row leaves the feed), the forum's feed settings, share. */
    boolean showMoreAction(JSONObject topic) {
        Activity activity = getActivity();
        if (topic == null || activity == null) {
            // Returning false lets the long press fall through when there is no topic or the
            // fragment is detached.
            return false;
        }
        MoreActionAdapter actions = new MoreActionAdapter(activity);
        // The un-subscribe action appears only for topics marked subscribed.
        if (topic.optBoolean("subscribed")) {
            actions.items.add("un_subscribe_topic");
        }
        actions.items.add("ignore_discussion");
        actions.items.add("feed_settings");
        actions.items.add("share");
        // optString turns missing fields into empty strings, so each card entry holds a string.
        Map<String, String> card = new HashMap<>();
        card.put("id", topic.optString("id"));
        card.put("fid", topic.optString("fid"));
        card.put("name", topic.optString("title"));
        card.put("forum_name", topic.optString("forum_name"));
        card.put("url", topic.optString("url"));
        FeedCardActionDialog.show(activity, actions, card, new ActionCallback() {
            @Override
            public void finish() {
            }

            @Override
            public void accept(Object action) {
                // Only "ignore_discussion" changes the list here, removing the topic's row through
                // the adapter.
                if ("ignore_discussion".equals(action)) {
                    adapter.removeTopic(topic);
                }
            }
        });
        return true;
    }

    @Override
    public void onAppBarExpanded() {
    }

    @Override
    public void onAppBarCollapsed() {
    }
}
