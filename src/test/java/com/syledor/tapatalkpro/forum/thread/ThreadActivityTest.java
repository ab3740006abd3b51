/*
 * Drives the thread screen against forum 12, set up as a fresh app start with topic 345 on the
 * in-test server. The tests cover four things. A tapped push notification opens the thread at the
 * pushed post, and an unknown topic shows the server's message. The progress dialog and the
 * forced-view dialog behave as expected. The thread's start position follows the read state and
 * the unread-handling setting. The open helper builds and lays out a thread so the tests can read
 * which positions are visible.
 */
package com.syledor.tapatalkpro.forum.thread;

import com.syledor.tapatalkpro.ServerTest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivityTest;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivityTest;

import com.tapatalk.postlib.util.OpenThreadBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.shared.core.helper.ForumStatusStore;
import pushservice.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThreadActivityTest extends ServerTest {

    /** A new run of the app (no forum opened) with forum 12's topic 345 on the server. */
    @Before
    public void coldStart() throws Exception {
        // Clearing the cache makes the screen load forum 12 itself, as it would when the app
        // starts cold.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        server.data.put("forums", new JSONArray().put(new JSONObject("{id: 12, name: 'Bikes', users: [{username: 'me', password: 'pw'}]}")));
        // The second post's body repeats an escaped newline 80 times, so it renders much taller
        // than the first post; this is what lets the scroll position tell the two posts apart.
        server.data.put("topics", new JSONObject().put("345", new JSONObject("{forum_id: 12, title: 'Tyres', posts: ["
                + "{post_id: 'p1', author: {fuid: 3, username: 'alice'}, body: 'Which?'},"
                + "{post_id: 'p2', author: {fuid: 4, username: 'bob'}, body: 'Slicks" + "\\n".repeat(80) + "'}]}")));
    }

    /**
     * Builds the intent the app uses to open a topic, with forum 12 set, so each test opens
     * threads the same way.
     */
    static Intent threadIntent(String topicId) {
        OpenThreadBuilder.ThreadParams params = new OpenThreadBuilder.ThreadParams(topicId);
        params.forumId = 12;
        return ThreadActivity.createIntent(RuntimeEnvironment.getApplication(), params);
    }

    /** A mention push tapped while the app was not running: the forum loads, the thread shows at the pushed post. */
    @Test
    public void aPushTappedOnAColdStartOpensTheThreadAtThePushedPost() throws Exception {
        // The push carries the forum, topic and post ids, and the post id "p2" is where the thread
        // should open.
        PushService.deliver(RuntimeEnvironment.getApplication(), Map.of("type", "tag", "fid", "12", "did", "345", "pid", "p2",
                "author", "bob", "title", "Tyres"));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Showing the notification takes background work, so the loop settles up to six times and
        // stops as soon as a notification is posted.
        for (int i = 0; i < 6 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            settle();
        }
        // The notification's content intent is a pending intent; its saved intent is what a tap
        // would launch.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class, tap).setup().get();
        waitFor(() -> activity.threadFragment.adapter.getItemCount() == 2);
        // The thread fragment is tagged with the forum id and topic id joined by a dash, here
        // "12-345".
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("12-345"));
        activity.threadFragment.recyclerView.measure(0, 0);
        // With a 300-pixel-high list, a first visible position of 1 means the list was scrolled so
        // the second post, p2, starts at the top.
        activity.threadFragment.recyclerView.layout(0, 0, 1000, 300);
        assertEquals(1, activity.threadFragment.layoutManager.findFirstVisibleItemPosition());
        // The first call to the action endpoint is "view topic", so opening the thread reports the
        // view to the server.
        assertEquals("view topic", server.requestsTo("/api/forum/action").get(0).params.get("action"));
    }

    @Test
    public void anUnknownTopicShowsTheServersMessage() throws Exception {
        // Topic 999 is not on the server, so the thread fails to load and the server's error text
        // is shown in the message view.
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class, threadIntent("999")).setup().get();
        waitFor(() -> activity.threadFragment.messageView.getVisibility() == View.VISIBLE);
        assertEquals("This topic does not exist", activity.threadFragment.messageView.getText().toString());
    }

    @Test
    public void progressKeepsOneDialog() {
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class, threadIntent("345")).setup().get();
        // Calling showProgress twice must not leave two dialogs on screen: the first one is
        // dismissed when the second replaces it.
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
        // The force_view_thread and intent_from extras make the screen show a dialog fragment once
        // the main looper has run.
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class,
                threadIntent("345").putExtra("force_view_thread", true).putExtra("intent_from", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment tag is spelled "dailog" in the code under test, and the lookup has to match
        // it exactly.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dailog"));
        // Going back to the feed starts the home entry screen, stores the feed as the last visited
        // home tab, and closes the thread.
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
        // Read state is tracked for a logged-in user, so the user "me" logs in before the thread
        // is opened.
        ForumLoginActivityTest.logIn(12, "me", "pw");
        JSONArray posts = new JSONArray();
        server.data.getJSONObject("topics").put("360", new JSONObject().put("forum_id", 12).put("title", "Long").put("posts", posts));
        for (int i = 1; i <= 30; i++) {
            posts.put(new JSONObject().put("post_id", "p" + i).put("author", new JSONObject().put("fuid", 4)).put("body", "Post " + i));
        }
        // At the first open of the 30 posts, the list starts at the top.
        assertEquals(0, open().findFirstVisibleItemPosition());
        // Adding p31 after that open gives the thread one unread post.
        posts.put(new JSONObject().put("post_id", "p31").put("body", "New"));
        LinearLayoutManager unread = open();
        assertTrue(unread.findFirstVisibleItemPosition() > 0);
        // With 31 posts, position 30 is p31, the new post; the list is scrolled down so that it is
        // the last one in view.
        assertEquals(30, unread.findLastVisibleItemPosition());

        Activity page = SettingsActivityTest.open(AdvanceSettingActivity.class, new Intent().putExtra("channel", "unread_handling"));
        SettingsActivityTest.tapRow(page, "Open threads with unread posts at");
        ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the third choice, at index 2, in the setting's list dialog.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // With that choice set, the thread opens at the top again even though p31 is still unread.
        assertEquals(0, open().findFirstVisibleItemPosition());
    }
}
