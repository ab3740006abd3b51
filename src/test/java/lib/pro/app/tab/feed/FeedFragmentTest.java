package lib.pro.app.tab.feed;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brandio.ads.Controller;
import com.syledor.tapatalkpro.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.client.core.data.cache.ForumCache;
import core.shared.common.helper.AppUtils;
import lib.common.base.account.TapatalkId;
import stubserver.AccountEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest extends ServerTest {
    private final boolean initialised = Controller.b().m;

    @After
    public void restoreSdk() {
        Controller.b().m = initialised;
    }

    /** After a member's restart the feed asks for the forums saved at sign-in, and follows the account's forums as they change. */
    @Test
    public void onAColdStartTheFeedListsTheTopicsOfTheAccountsForums() throws Exception {
        JSONObject user = AccountEndpoints.newUser(server.data, "bea", "bea@mail.example", AppUtils.encodePassword("pw"));
        user.getJSONArray("forums").put(new JSONObject().put("id", 7).put("name", "Bikes"));
        server.data.put("topics", new JSONArray().put(new JSONObject().put("fid", "7").put("title", "New gears")));
        ObJoinActivity join = Robolectric.buildActivity(ObJoinActivity.class, new Intent().putExtra("from", "data_from_entry_profile")).setup().get();
        join.usernameView.setText("bea");
        join.passwordView.setText("pw");
        ((ViewGroup) join.usernameView.getParent()).getChildAt(3).performClick();
        settle();
        ForumCache.forums = null;
        int asked = server.requestsTo("/api/feed").size();

        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        settle();
        assertEquals("7", server.requestsTo("/api/feed").get(asked).params.get("fids"));
        assertEquals("New gears", home.feedFragment.adapter.items.get(0));

        user.getJSONArray("forums").put(new JSONObject().put("id", 8).put("name", "Boats"));
        server.data.getJSONArray("topics").put(new JSONObject().put("fid", "8").put("title", "Sails"));
        AppUtils.refreshForumList(RuntimeEnvironment.getApplication(), true);
        settle();
        assertEquals("Sails", home.feedFragment.adapter.items.get(1));
    }

    /** With an outstream ad for the feed's placement, the home screen's feed shows it as a row; it pauses with the screen. */
    @Test
    public void feedTabShowsTheInFeedAd() throws Exception {
        server.data.put("ads", new JSONObject().put(FeedFragment.DISPLAYIO_FEED_PLACEMENT_ID, new JSONObject(
                "{type: 'outstream', data: {clickUrl: 'https://advertiser.example/offer', media: {duration: 30}}}")));
        Controller.b().h = RuntimeEnvironment.getApplication();
        Controller.b().a();
        TapatalkId.getInstance().saveAccount(AccountEndpoints.newUser(server.data, "ann", "ann@mail.example", AppUtils.encodePassword("pw")), true);
        ActivityController<AccountEntryActivity> home = Robolectric.buildActivity(AccountEntryActivity.class).setup();
        settle();
        FeedFragment feed = home.get().feedFragment;
        RecyclerView list = (RecyclerView) ((ViewGroup) feed.getView()).getChildAt(0);
        assertEquals("Sponsored", ((TextView) list.getChildAt(0).findViewById(R.id.sponsored_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(feed.ad.videoPlayer.d());
        home.pause();
        assertFalse(feed.ad.videoPlayer.d());
        home.resume();
        assertTrue(feed.ad.videoPlayer.d());
    }
}
