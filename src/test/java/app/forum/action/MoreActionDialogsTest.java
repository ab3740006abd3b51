package app.forum.action;

import com.syledor.tapatalkpro.ServerTest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.feed.ActionCallback;
import feed.moreaction.FeedCardActionDialog;
import feed.moreaction.MoreActionAdapter;
import stubserver.ForumServer;

import static org.junit.Assert.assertEquals;
import static com.syledor.tapatalkpro.ServerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreActionDialogsTest {

    static ForumServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTest.newServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static List<String> rows(AlertDialog dialog) {
        ListView list = dialog.getListView();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.item_name)).getText().toString());
        }
        return rows;
    }

    static void choose(AlertDialog dialog, int position) {
        dialog.getListView().performItemClick(null, position, position);
    }

    @Test
    public void subforumDialogFollowsAndMarksReadOnTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TapatalkForum forum = new TapatalkForum();
        forum.id = 12;
        ForumStatus status = new ForumStatus(forum);
        status.userId = "7";
        status.newPostSubforums.add("5");
        Subforum sub = new Subforum();
        sub.setSubforumId("5");
        sub.setName("Tyres");
        AlertDialog dialog = SubforumActionDialog.show(activity, sub, status);
        assertEquals(List.of("Follow", "Mark as read", "Share"), rows(dialog));
        choose(dialog, 0);
        waitFor(() -> sub.isSubscribe());
        assertEquals("12/5", server.data.getJSONObject("subscriptions").getJSONArray("7").getString(0));

        dialog = SubforumActionDialog.show(activity, sub, status);
        assertEquals(List.of("Unfollow", "Mark as read", "Share"), rows(dialog));
        choose(dialog, 1);
        waitFor(() -> !status.checkNewPost("5"));
        assertEquals("12/5", server.data.getJSONObject("read").getJSONArray("7").getString(0));
        choose(SubforumActionDialog.show(activity, sub, status), 1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        status.userId = null;
        status.forumSystem = "phpbb";
        status.newPostSubforums.add("5");
        assertEquals(List.of("Share"), rows(SubforumActionDialog.show(activity, sub, status)));
    }

    @Test
    public void feedCardDialogSendsTheChosenAction() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoreActionAdapter adapter = new MoreActionAdapter(activity);
        adapter.items.add("un_follow_user");
        adapter.items.add("share");
        adapter.userName = "bob";
        Map<String, String> card = new HashMap<>();
        card.put("uid", "7");
        card.put("follow_uid", "4");
        List<Object> done = new ArrayList<>();
        ActionCallback callback = new ActionCallback() {
            @Override
            public void finish() {
                done.add("finish");
            }

            @Override
            public void accept(Object item) {
                done.add(item);
            }
        };
        AlertDialog dialog = FeedCardActionDialog.show(activity, adapter, card, callback);
        assertEquals(List.of("Hide all from bob", "Share"), rows(dialog));
        choose(dialog, 0);
        waitFor(() -> done.size() == 2);
        assertEquals(List.of("un_follow_user", "finish"), done);
        JSONObject sent = server.data.getJSONArray("feed_actions").getJSONObject(0);
        assertEquals("un_follow_user", sent.getString("action"));
        assertEquals("4", sent.getString("follow_uid"));
    }

}
