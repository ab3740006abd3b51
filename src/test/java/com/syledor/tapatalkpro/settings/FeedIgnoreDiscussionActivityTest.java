/*
 * Tests FeedIgnoreDiscussionActivity, which lists ignored discussions from /api/dislike/list a
 * page at a time, either across all forums or for the forum given by tapatalk_forum_id. seed
 * stores 24 ignored topics and clears the recorded requests. discussionRows counts the adapter's
 * items minus the loading_more placeholder, and the tests wait on that count. They cover paging,
 * the per-forum filter and the empty view, unignoring a topic from a row dialog, and ignoring a
 * topic from the home feed so that it joins the list.
 */
package com.syledor.tapatalkpro.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkcrackbreey.activity.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import lib.pro.app.tab.feed.FeedFragment;

import static com.syledor.tapatalkpro.settings.SettingsActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedIgnoreDiscussionActivityTest extends ServerTest {

    /** 22 ignored discussions on forum 7, then 2 on forum 8. */
    @Before
    public void seed() throws Exception {
        JSONArray ignored = new JSONArray();
        for (int i = 1; i <= 24; i++) {
            ignored.put(new JSONObject().put("id", "t" + i).put("fid", i <= 22 ? "7" : "8").put("name", "Topic " + i)
                    .put("forum_name", i <= 22 ? "Cat lovers" : "Dog owners"));
        }
        server.data.put("ignored_discussions", ignored);
        // Clearing the requests makes the request indices used below count only this test's list
        // calls.
        server.requests.clear();
    }

    private static int discussionRows(FeedIgnoreDiscussionActivity activity) {
        // The loading_more placeholder is an item of its own while another page is pending, so it
        // is taken off the count.
        return activity.adapter.getItems().size() - (activity.adapter.getItems().contains("loading_more") ? 1 : 0);
    }

    @Test
    public void listsAllForumsPageByPage() throws Exception {
        FeedIgnoreDiscussionActivity activity = open(FeedIgnoreDiscussionActivity.class, new Intent());
        // The first page holds 20 of the 24 discussions.
        waitFor(() -> discussionRows(activity) == 20);
        assertEquals("Ignored discussions", activity.getSupportActionBar().getTitle().toString());
        // Scrolling to row 19, the last one loaded, fetches the next page, which is requested with
        // page 2 and brings the count to 24.
        activity.recyclerView.scrollToPosition(19);
        waitFor(() -> discussionRows(activity) == 24);
        assertEquals("2", server.requestsTo("/api/dislike/list").get(1).params.get("page"));
        // Without a forum id, no fid parameter is sent.
        assertFalse(server.requestsTo("/api/dislike/list").get(0).params.containsKey("fid"));
    }

    @Test
    public void oneForumsListAndTheEmptyState() throws Exception {
        FeedIgnoreDiscussionActivity activity = open(FeedIgnoreDiscussionActivity.class, new Intent().putExtra("tapatalk_forum_id", 8));
        // Forum 8 has topics 23 and 24, and the request carries fid 8.
        waitFor(() -> discussionRows(activity) == 2);
        assertEquals("8", server.requestsTo("/api/dislike/list").get(0).params.get("fid"));

        // Forum 9 has no ignored discussions, so the list is hidden and the empty layout is shown.
        FeedIgnoreDiscussionActivity empty = open(FeedIgnoreDiscussionActivity.class, new Intent().putExtra("tapatalk_forum_id", 9));
        waitFor(() -> empty.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.recyclerView.getVisibility());
        assertEquals("Nothing here", ((TextView) empty.findViewById(R.id.message_text)).getText().toString());
    }

    @Test
    public void rowDialogUnignoresTheDiscussion() throws Exception {
        FeedIgnoreDiscussionActivity activity = open(FeedIgnoreDiscussionActivity.class, new Intent().putExtra("tapatalk_forum_id", 8));
        waitFor(() -> discussionRows(activity) == 2);
        RecyclerView list = activity.recyclerView;
        // Measuring and laying out the list creates its view holders, which
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's title is the topic name; row 0 of forum 8 is Topic 23.
        assertEquals("Topic 23", shadowOf(dialog).getTitle().toString());
        // Dialog item 0 unignores the topic: the row goes, and the server's list drops from 24 to
        // 23.
        shadowOf(dialog).clickOnItem(0);
        waitFor(() -> discussionRows(activity) == 1);
        assertEquals(23, server.data.getJSONArray("ignored_discussions").length());
    }

    /** A long press on a topic of the home screen's feed, then "ignore discussion": the row goes and the discussion joins the list. */
    @Test
    public void feedCardIgnoreAddsToTheList() throws Exception {
        // signIn sets up forum 9 (Birds), and topic t30 in that forum is the only card the feed
        // gets.
        signIn("ann", new JSONObject().put("id", 9).put("name", "Birds"));
        server.data.put("topics", new JSONObject().put("t30", new JSONObject().put("forum_id", 9).put("title", "Parrots").put("forum_name", "Birds")));
        ActivityController<AccountEntryActivity> home = Robolectric.buildActivity(AccountEntryActivity.class).setup();
        FeedFragment feed = home.get().feedFragment;
        waitFor(() -> feed.adapter.items.size() == 1);
        RecyclerView list = (RecyclerView) ((ViewGroup) feed.getView()).getChildAt(0);
        list.getChildAt(0).performLongClick();
        ListView actions = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The long press offers three actions, and item 0 ignores the discussion.
        assertEquals(3, actions.getCount());
        actions.performItemClick(null, 0, 0);
        waitFor(feed.adapter.items::isEmpty);
        // The 24 seeded discussions plus t30 make 25.
        assertEquals(25, server.data.optJSONArray("ignored_discussions").length());
        // After a pause and a resume, the home screen must not show the feed-update view for the
        // ignored card.
        home.pause().resume();
        settle();
        assertEquals(View.GONE, home.get().feedUpdateView.getVisibility());
        FeedIgnoreDiscussionActivity activity = open(FeedIgnoreDiscussionActivity.class, new Intent().putExtra("tapatalk_forum_id", 9));
        // t30 is the only ignored discussion on forum 9, so that forum's list has one row.
        waitFor(() -> discussionRows(activity) == 1);
    }
}
