package lib.pro.app.tab.feed;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brandio.ads.Controller;
import com.syledor.tapatalkpro.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.postlib.util.OpenThreadBuilder;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.client.core.data.cache.ForumCache;
import app.forum.action.MoreActionDialogsTest;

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
        ForumCache.forums = null;
    }

    /** After a member's restart the feed asks for the forums saved at sign-in, and follows the account's forums as they change. */
    @Test
    public void onAColdStartTheFeedListsTheTopicsOfTheAccountsForums() throws Exception {
        JSONObject user = AccountEndpoints.newUser(server.data, "bea", "bea@mail.example", AppUtils.encodePassword("pw"));
        user.getJSONArray("forums").put(new JSONObject().put("id", 7).put("name", "Bikes"));
        server.data.put("topics", new JSONObject().put("t1", new JSONObject().put("forum_id", 7).put("title", "New gears")));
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
        server.data.getJSONObject("topics").put("t2", new JSONObject().put("forum_id", 8).put("title", "Sails"));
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

    /** A feed topic: a tap opens the thread; its more dialog un-subscribes a subscribed topic and opens the forum's feed settings. */
    @Test
    public void aFeedTopicOpensOnATapAndItsMoreDialogUnsubscribesAndOpensTheFeedSettings() throws Exception {
        JSONObject user = AccountEndpoints.newUser(server.data, "ann", "ann@mail.example", AppUtils.encodePassword("pw"));
        user.getJSONArray("forums").put(new JSONObject().put("id", 9).put("name", "Birds"));
        TapatalkId.getInstance().saveAccount(user, true);
        server.data.put("topics", new JSONObject().put("t30", new JSONObject().put("forum_id", 9).put("title", "Parrots")
                .put("forum_name", "Birds").put("subscribed", true)));
        AppUtils.refreshForumList(RuntimeEnvironment.getApplication(), true);
        settle();
        ActivityController<AccountEntryActivity> home = Robolectric.buildActivity(AccountEntryActivity.class).setup();
        FeedFragment feed = home.get().feedFragment;
        waitFor(() -> feed.adapter.items.size() == 1);
        View row = ((RecyclerView) ((ViewGroup) feed.getView()).getChildAt(0)).getChildAt(0);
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
