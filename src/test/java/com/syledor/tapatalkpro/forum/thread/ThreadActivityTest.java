package com.syledor.tapatalkpro.forum.thread;

import com.syledor.tapatalkpro.ServerTest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivityTest;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.postlib.util.OpenThreadBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import app.shared.core.helper.ForumStatusStore;
import stubserver.ForumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syledor.tapatalkpro.ServerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThreadActivityTest {

    static ForumServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTest.newServer();
        server.data.put("topics", new JSONObject().put("345", new JSONObject("{forum_id: 12, title: 'Tyres', posts: ["
                + "{post_id: 'p1', author: {fuid: 3, username: 'alice'}, body: 'Which?'},"
                + "{post_id: 'p2', author: {fuid: 4, username: 'bob'}, body: 'Slicks'}]}")));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openForum() {
        TapatalkForum forum = new TapatalkForum();
        forum.id = 12;
        ForumStatus status = new ForumStatus(forum);
        status.userId = "7";
        ForumStatusStore.Holder.instance.forumStatusMap.put(12, status);
    }

    static Intent threadIntent() {
        return threadIntent("345");
    }

    static Intent threadIntent(String topicId) {
        OpenThreadBuilder.ThreadParams params = new OpenThreadBuilder.ThreadParams(topicId);
        params.forumId = 12;
        return ThreadActivity.createIntent(RuntimeEnvironment.getApplication(), params);
    }

    @Test
    public void pushOpensTheThreadWithItsPostsAndCancelsTheNotification() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(5, new Notification());
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class,
                threadIntent().putExtra("push_notification_id", 5).putExtra("isFromPush", true)).setup().get();
        assertNull(shadowOf(notifications).getNotification(5));
        waitFor(() -> activity.threadFragment.adapter.getItemCount() == 2);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("12-345"));
        assertTrue(activity.scrollToPost("p2"));
        assertFalse(activity.scrollToPost("p9"));
        assertEquals("view topic", server.requestsTo("/api/forum/action").get(0).params.get("action"));
    }

    @Test
    public void progressKeepsOneDialog() {
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class, threadIntent()).setup().get();
        activity.showProgress();
        ProgressDialog first = activity.progressDialog;
        activity.showProgress();
        assertFalse(first.isShowing());
        assertTrue(activity.progressDialog.isShowing());
        activity.hideProgress();
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void forceViewShowsTheDialogAndFeedReturnSavesTheTab() {
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class,
                threadIntent().putExtra("force_view_thread", true).putExtra("intent_from", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dailog"));
        activity.openFeedAndFinish();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity", home.getComponent().getClassName());
        assertEquals("tab_feed", PreferenceManager.getDefaultSharedPreferences(activity).getString("app_home_last_visit_tab", null));
        assertTrue(activity.isFinishing());
    }

    /** The thread's list once opened and laid out. */
    private static LinearLayoutManager open() throws Exception {
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class, threadIntent("360")).setup().get();
        waitFor(() -> activity.threadFragment.adapter.getItemCount() > 2);
        activity.threadFragment.recyclerView.measure(0, 0);
        activity.threadFragment.recyclerView.layout(0, 0, 480, 800);
        return activity.threadFragment.layoutManager;
    }

    @Test
    public void theThreadOpensAtTheFirstUnreadPostOrWhereTheSettingSays() throws Exception {
        JSONArray posts = new JSONArray();
        server.data.getJSONObject("topics").put("360", new JSONObject().put("forum_id", 12).put("title", "Long").put("posts", posts));
        for (int i = 1; i <= 30; i++) {
            posts.put(new JSONObject().put("post_id", "p" + i).put("author", new JSONObject().put("fuid", 4)).put("body", "Post " + i));
        }
        assertEquals(0, open().findFirstVisibleItemPosition());
        posts.put(new JSONObject().put("post_id", "p31").put("body", "New"));
        LinearLayoutManager unread = open();
        assertTrue(unread.findFirstVisibleItemPosition() > 0);
        assertEquals(30, unread.findLastVisibleItemPosition());

        Activity page = SettingsActivityTest.open(AdvanceSettingActivity.class, new Intent().putExtra("channel", "unread_handling"));
        SettingsActivityTest.tapRow(page, "Open threads with unread posts at");
        ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, open().findFirstVisibleItemPosition());
    }
}
