package lib.pro.app.tab.feed;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brandio.ads.DioActivity;
import com.syledor.tapatalkpro.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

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
    }

    /** The ad server's ad of the given type for the feed's placement; the member of forum 9 (two topics) signs in and reaches the home screen. */
    private static ActivityController<AccountEntryActivity> openHome(String type, int seconds) throws Exception {
        server.data.put("ads", new JSONObject().put(FeedFragment.DISPLAYIO_FEED_PLACEMENT_ID, new JSONObject().put("type", type)
                .put("data", new JSONObject().put("clickUrl", "https://advertiser.example/offer").put("media", new JSONObject().put("duration", seconds)))));
        server.data.put("topics", new JSONArray().put(new JSONObject().put("id", "t1").put("fid", "9").put("title", "Parrots"))
                .put(new JSONObject().put("id", "t2").put("fid", "9").put("title", "Finches")));
        AccountEndpoints.newUser(server.data, "ann", "ann@mail.example", AppUtils.encodePassword("pw"))
                .getJSONArray("forums").put(new JSONObject().put("id", 9).put("name", "Birds"));
        ObJoinActivity login = Robolectric.buildActivity(ObJoinActivity.class, new Intent().putExtra("from", "data_from_entry_profile")).setup().get();
        login.usernameView.setText("ann");
        login.passwordView.setText("pw");
        ((ViewGroup) login.usernameView.getParent()).getChildAt(3).performClick();
        settle();
        ActivityController<AccountEntryActivity> home = Robolectric.buildActivity(AccountEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        settle();
        return home;
    }

    private static RecyclerView list(FeedFragment feed) {
        return (RecyclerView) ((ViewGroup) feed.getView()).getChildAt(0);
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
}
