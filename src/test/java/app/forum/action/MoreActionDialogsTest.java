/*
 * Robolectric tests for two action dialogs: the one a long press opens on a forum page's first
 * subforum, and the feed card dialog built by FeedCardActionDialog. Each test seeds the stub
 * server's data (the server comes from ServerTest), builds the screen, reads the dialog's labels
 * with rows() and taps one with choose(). It then checks what the server recorded or what the
 * callback received. choose() calls settle() so the tap's server round trip finishes before the
 * next assertion.
 */
package app.forum.action;

import com.syledor.tapatalkpro.ServerTest;
import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivityTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.feed.ActionCallback;
import app.shared.core.helper.ForumStatusStore;
import feed.moreaction.FeedCardActionDialog;
import feed.moreaction.MoreActionAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreActionDialogsTest extends ServerTest {

    /**
     * Inflates each row through the adapter with a null convertView and reads the TextView with id
     * item_name, so it only works for adapters whose row layout has that id; returns labels in
     * adapter order, or an empty list when the adapter has no rows.
     */
    public static List<String> rows(AlertDialog dialog) {
        ListView list = dialog.getListView();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.item_name)).getText().toString());
        }
        return rows;
    }

    static void choose(AlertDialog dialog, int position) {
        // Passing a null view gives the position as both the position and the id; the tap's
        // request is asynchronous, hence the settle that follows.
        dialog.getListView().performItemClick(null, position, position);
        settle();
    }

    /** The forum's page, its subforums listed. */
    static ForumMenuActivity page(int forumId) {
        // The tapatalk_forum_id extra picks which forum from the server's data the page loads;
        // setup() runs the activity to resumed, and settle() waits for its subforums to arrive.
        ForumMenuActivity activity = Robolectric.buildActivity(ForumMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ForumMenuActivity.class).putExtra("tapatalk_forum_id", forumId)).setup().get();
        settle();
        return activity;
    }

    /** A long press on the page's first subforum. */
    static AlertDialog subforumDialog(ForumMenuActivity activity) {
        ((LinearLayout) activity.rootFragment.getView()).getChildAt(0).performLongClick();
        // ShadowDialog returns the most recently shown dialog, so the cast holds only if the long
        // press opened an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void subforumDialogFollowsMarksReadAndSharesAsTheForumAnswerAllows() throws Exception {
        // The static forum status cache is cleared so a status from an earlier test does not
        // change which rows appear.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        // Forum 12 has a user and subforum 5 listed as having new posts, which is why Mark as read
        // appears; forum 13 is a phpbb forum with no users, so nobody can log in to it.
        server.data.put("forums", new JSONArray().put(new JSONObject("{id: 12, name: 'Bikes', new_post_subforums: ['5'],"
                + " users: [{username: 'me', password: 'pw'}], subforums: [{id: '5', name: 'Tyres', url: 'https://forum.forumhub.example/f/5'}]}"))
                .put(new JSONObject("{id: 13, name: 'Boards', system: 'phpbb', new_post_subforums: ['5'], subforums: [{id: '5', name: 'Tyres'}]}")));
        // Logging in to forum 12 is what adds the Follow row.
        ForumLoginActivityTest.logIn(12, "me", "pw");
        ForumMenuActivity activity = page(12);
        AlertDialog dialog = subforumDialog(activity);
        assertEquals(List.of("Follow", "Mark as read", "Share"), rows(dialog));
        choose(dialog, 0);
        // The server stores the follow under key "1" as "forumId/subforumId", here "12/5".
        assertEquals("12/5", server.data.getJSONObject("subscriptions").getJSONArray("1").getString(0));

        dialog = subforumDialog(activity);
        // After following, the first row turns into Unfollow.
        assertEquals(List.of("Unfollow", "Mark as read", "Share"), rows(dialog));
        choose(dialog, 1);
        assertEquals("12/5", server.data.getJSONObject("read").getJSONArray("1").getString(0));
        dialog = subforumDialog(activity);
        // Once read, Mark as read is dropped, so Share moves to position 1.
        assertEquals(List.of("Unfollow", "Share"), rows(dialog));
        choose(dialog, 1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share opens a chooser wrapping a send intent whose text is the subforum name, a space,
        // then its url.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Tyres https://forum.forumhub.example/f/5",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // On forum 13, with no logged-in user, only Share is offered.
        assertEquals("a guest on a BB forum", List.of("Share"), rows(subforumDialog(page(13))));
    }

    @Test
    public void feedCardDialogSendsTheChosenAction() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter's items are action keys filled in directly; userName supplies the name in
        // the "Hide all from bob" label.
        MoreActionAdapter adapter = new MoreActionAdapter(activity);
        adapter.items.add("un_follow_user");
        adapter.items.add("share");
        adapter.userName = "bob";
        Map<String, String> card = new HashMap<>();
        // Only follow_uid is checked on the server side; uid "7" is not asserted.
        card.put("uid", "7");
        card.put("follow_uid", "4");
        List<Object> done = new ArrayList<>();
        // The callback records the accepted item and then "finish", so the list also shows their
        // order.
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
        // The action is sent asynchronously, so the test waits for both callbacks.
        waitFor(() -> done.size() == 2);
        assertEquals(List.of("un_follow_user", "finish"), done);
        // The server logs each feed action; the first one carries the action key and the card's
        // follow_uid.
        JSONObject sent = server.data.getJSONArray("feed_actions").getJSONObject(0);
        assertEquals("un_follow_user", sent.getString("action"));
        assertEquals("4", sent.getString("follow_uid"));
    }

}
