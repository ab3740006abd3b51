package lib.pro.app.tab.feed;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brandio.ads.DioActivity;
import com.syledor.tapatalkpro.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.postlib.util.OpenThreadBuilder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.client.core.data.cache.ForumCache;
import app.forum.action.MoreActionDialogsTest;
import core.shared.common.helper.AppUtils;
import stubserver.AccountEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest extends ServerTest {

    /** Each test's app start is a new process's: it begins the ad SDK's start (see ServerTest). */
    @BeforeClass
    public static void newProcessFirst() {
        newAdSdk();
    }

    @After
    public void newProcess() {
        newAdSdk();
        ForumCache.forums = null;
    }

    /** The member of forum 9 signs in through the login form; answers the home screen's Intent it starts. */
    private static Intent signInToBirds() throws Exception {
        return signIn(member("ann", new JSONObject().put("id", 9).put("name", "Birds")));
    }

    /** The ad server's ad of the given type for the feed's placement; the member of forum 9 (two topics) signs in and reaches the home screen. */
    private static ActivityController<AccountEntryActivity> openHome(String type, int seconds) throws Exception {
        server.data.put("ads", new JSONObject().put(FeedFragment.DISPLAYIO_FEED_PLACEMENT_ID, new JSONObject().put("type", type)
                .put("data", new JSONObject().put("clickUrl", "https://advertiser.example/offer").put("media", new JSONObject().put("duration", seconds)))));
        server.data.put("topics", new JSONObject().put("t1", new JSONObject().put("forum_id", 9).put("title", "Parrots"))
                .put("t2", new JSONObject().put("forum_id", 9).put("title", "Finches")));
        ActivityController<AccountEntryActivity> home = Robolectric.buildActivity(AccountEntryActivity.class, signInToBirds()).setup();
        settle();
        return home;
    }

    private static RecyclerView list(FeedFragment feed) {
        return (RecyclerView) ((ViewGroup) feed.getView()).getChildAt(0);
    }

    /** After a member's restart the feed asks for the forums saved at sign-in, and follows the account's forums as they change. */
    @Test
    public void onAColdStartTheFeedListsTheTopicsOfTheAccountsForums() throws Exception {
        server.data.remove("ads");
        server.data.put("topics", new JSONObject().put("t1", new JSONObject().put("forum_id", 7).put("title", "New gears")));
        signIn("bea", new JSONObject().put("id", 7).put("name", "Bikes"));
        ForumCache.forums = null;
        int asked = server.requestsTo("/api/feed").size();

        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        settle();
        assertEquals("7", server.requestsTo("/api/feed").get(asked).params.get("fids"));
        assertEquals("New gears", home.feedFragment.adapter.items.get(0));

        AccountEndpoints.findByName(server.data, "bea").getJSONArray("forums").put(new JSONObject().put("id", 8).put("name", "Boats"));
        server.data.getJSONObject("topics").put("t2", new JSONObject().put("forum_id", 8).put("title", "Sails"));
        AppUtils.refreshForumList(RuntimeEnvironment.getApplication(), true);
        settle();
        assertEquals("Sails", home.feedFragment.adapter.items.get(1));
    }

    /** With an outstream ad for the feed's placement, the home screen's feed shows it as a row; it pauses with the screen. */
    @Test
    public void feedTabShowsTheInFeedAd() throws Exception {
        ActivityController<AccountEntryActivity> home = openHome("outstream", 30);
        FeedFragment feed = home.get().feedFragment;
        assertEquals("Sponsored", ((TextView) list(feed).getChildAt(1).findViewById(R.id.sponsored_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(feed.ad.videoPlayer.d());
        home.pause();
        assertFalse(feed.ad.videoPlayer.d());
        home.resume();
        assertTrue(feed.ad.videoPlayer.d());
    }

    /** When the in-feed ad is done its row leaves the feed and the topics stand where they were. */
    @Test
    public void finishedInFeedAdLeavesTheFeed() throws Exception {
        FeedFragment feed = openHome("outstream", 2).get().feedFragment;
        RecyclerView list = list(feed);
        assertEquals(3, list.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Parrots", ((TextView) first).getText().toString());
        assertEquals(0f, first.getY(), 0f);
        assertEquals("Finches", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals(first.getBottom(), list.getChildAt(1).getY(), 0f);
    }

    /** An interstitial for the feed's placement opens from the home screen in its own screen, which plays it. */
    @Test
    public void fullScreenAdOpensItsOwnScreen() throws Exception {
        ActivityController<AccountEntryActivity> home = openHome("interstitial", 30);
        assertNull(home.get().feedFragment.ad);
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(DioActivity.class.getName(), started.getComponent().getClassName());
        DioActivity screen = Robolectric.buildActivity(DioActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(screen.isFinishing());
        View player = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, ((ViewGroup) player).getChildAt(0).getVisibility());
    }

    /** A feed topic: a tap opens the thread; its more dialog un-subscribes a subscribed topic and opens the forum's feed settings. */
    @Test
    public void aFeedTopicOpensOnATapAndItsMoreDialogUnsubscribesAndOpensTheFeedSettings() throws Exception {
        server.data.remove("ads");
        server.data.put("topics", new JSONObject().put("t30", new JSONObject().put("forum_id", 9).put("title", "Parrots")
                .put("forum_name", "Birds").put("subscribed", true)));
        ActivityController<AccountEntryActivity> home = Robolectric.buildActivity(AccountEntryActivity.class, signInToBirds()).setup();
        FeedFragment feed = home.get().feedFragment;
        waitFor(() -> feed.adapter.items.size() == 1);
        View row = list(feed).getChildAt(0);
        row.performClick();
        OpenThreadBuilder.ThreadParams params = shadowOf(home.get()).getNextStartedActivity().getParcelableExtra("forum_thread_params");
        assertEquals("t30", params.topicId);
        assertEquals(9, params.forumId);

        row.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(List.of("Unfollow", "Ignore this discussion", "Feed settings", "Share"), MoreActionDialogsTest.rows(dialog));
        dialog.getListView().performItemClick(null, 2, 2);
        Intent settings = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("site_feedsettings", settings.getStringExtra("channel"));
        assertEquals(9, ((TapatalkForum) settings.getSerializableExtra("tapatalkforum")).getId());
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        settle();
        assertFalse(server.data.getJSONObject("topics").getJSONObject("t30").getBoolean("subscribed"));
    }
}
