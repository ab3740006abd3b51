/*
 * Exercises ForumMenuActivity, the forum page whose root fragment lists a forum's topics and
 * subforums from the stub server's "forums" and "topics" data. Each test seeds that data, builds
 * the activity with a forum id and calls settle(). It then follows the intents that are started,
 * such as links, threads, browser checks and the subforum picker, by building the next activity
 * from them with Robolectric. Results coming back are fed to the original activity through
 * receiveResult. Tests that log in clear ForumStatusStore's map so that login state does not carry
 * over into later tests.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Intent;
import android.text.Spanned;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivityTest;
import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivityTest;
import com.tapatalk.postlib.util.OpenThreadBuilder;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.link.MyClickSpan;
import com.syledor.tapatalkpro.net.CloudFlareWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.shared.core.helper.ForumStatusStore;
import core.client.features.link.fragment.LinkFragment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import stubserver.ForumServer;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumMenuActivityTest extends ServerTest {

    /**
     * All tests start from this explicit component intent and add the forum id and other extras
     * themselves.
     */
    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), ForumMenuActivity.class);
    }

    @Test
    public void aPostsLinkToAForumPageThatIsNoTopicOpensTheLinkPage() throws Exception {
        // The post body links to a FAQ page under the forum's URL that is not a topic, so
        // following it should open the link page rather than a thread.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats").put("url", "http://forum.example")));
        server.data.put("topics", new JSONObject("{t1: {forum_id: 7, title: 'Rules', posts: [{post_id: 'p1', author: {fuid: 3, username: 'ann'},"
                + " body: 'Read the [url=http://forum.example/faq]FAQ[/url]'}]}}"));
        ForumMenuActivity page = Robolectric.buildActivity(ForumMenuActivity.class, intent().putExtra("tapatalk_forum_id", 7)).setup().get();
        settle();
        ((LinearLayout) page.rootFragment.getView()).getChildAt(0).performClick();
        // The tap on the only topic row starts ThreadActivity, which is built here from the
        // recorded intent.
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> thread.threadFragment.adapter.getItemCount() == 1);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // findViewByPosition(0) would return null.
        thread.threadFragment.recyclerView.measure(0, 0);
        thread.threadFragment.recyclerView.layout(0, 0, 1000, 4000);
        TextView body = (TextView) ((LinearLayout) ((LinearLayout) thread.threadFragment.layoutManager.findViewByPosition(0)
                .findViewById(R.id.post_content)).getChildAt(0)).getChildAt(0);
        ((Spanned) body.getText()).getSpans(0, body.length(), MyClickSpan.class)[0].onClick(body);
        waitFor(() -> shadowOf(thread).peekNextStartedActivity() != null);
        Intent link = shadowOf(thread).getNextStartedActivity();
        assertEquals(7, link.getIntExtra("tapatalk_forum_id", 0));
        // The link intent reopens ForumMenuActivity, which shows a LinkFragment titled with the
        // link text. Because that fragment is its only one, back finishes the activity.
        ForumMenuActivity activity = Robolectric.buildActivity(ForumMenuActivity.class, link).setup().get();
        assertTrue(activity.currentFragment instanceof LinkFragment);
        assertEquals("FAQ", activity.getTitle().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theForumPageListsTheTopicsAndBackPopsToItThenOpensTheForumAfterAPush() throws Exception {
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats")));
        // t2 belongs to forum 8, so the page for forum 7 must list only Feeding.
        server.data.put("topics", new JSONObject().put("t1", new JSONObject().put("forum_id", 7).put("title", "Feeding"))
                .put("t2", new JSONObject().put("forum_id", 8).put("title", "Other forum")));
        ForumMenuActivity activity = Robolectric.buildActivity(ForumMenuActivity.class,
                intent().putExtra("tapatalk_forum_id", 7).putExtra("isFromPush", true)).setup().get();
        settle();
        LinearLayout page = (LinearLayout) activity.rootFragment.getView();
        assertEquals(1, page.getChildCount());
        assertEquals("Feeding", ((TextView) page.getChildAt(0)).getText().toString());

        LinkFragment link = new LinkFragment();
        link.url = "http://forum.example/rules";
        // showFragment pushes onto fragmentStack, which then holds two entries, the root and the
        // link.
        activity.showFragment(link);
        settle();
        assertEquals(2, activity.fragmentStack.size());
        // The first back pops the link fragment and makes the root current and visible again.
        activity.onBackPressed();
        settle();
        assertEquals(activity.rootFragment, activity.currentFragment);
        assertTrue(activity.rootFragment.isVisible());

        // With isFromPush set and only the root left, back opens SlidingMenuActivity for forum 7
        // and finishes this activity.
        activity.onBackPressed();
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals(7, forum.getIntExtra("tapatalk_forum_id", 0));
        assertTrue(activity.isFinishing());
    }

    /** A topic posted in the app while the forum has topics: the page lists it and a tap on a topic opens it. */
    @Test
    public void aTopicPostedInTheAppShowsOnTheForumPageWhereATapOpensIt() throws Exception {
        // Cleared first so that a login left from another test does not change who posts the
        // topic.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        server.data.put("forums", new JSONArray().put(new JSONObject("{id: 7, name: 'Cats', users: [{username: 'ann', password: 'secret'}]}")));
        server.data.put("topics", new JSONObject().put("t1", new JSONObject().put("forum_id", 7).put("title", "Feeding")));
        ForumLoginActivityTest.logIn(7, "ann", "secret");
        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, new Intent().putExtra("tapatalk_forum_id", 7)).setup().get();
        composer.subjectEdit.setText("Naps");
        composer.bodyEdit.setText("Where?");
        composer.findViewById(R.id.post_topic).performClick();
        waitFor(composer::isFinishing);
        // The composer returns the new topic id, and the stub server must record the logged-in
        // user, ann, as its author.
        String tid = shadowOf(composer).getResultIntent().getStringExtra("topic_id");
        assertEquals("ann", server.data.getJSONObject("topics").getJSONObject(tid).getString("author_name"));

        ForumMenuActivity activity = Robolectric.buildActivity(ForumMenuActivity.class, intent().putExtra("tapatalk_forum_id", 7)).setup().get();
        settle();
        // The new topic is the second row, after Feeding, and tapping it starts a thread whose
        // parcelled params carry that id and forum 7.
        TextView row = (TextView) ((LinearLayout) activity.rootFragment.getView()).getChildAt(1);
        assertEquals("Naps", row.getText().toString());
        row.performClick();
        OpenThreadBuilder.ThreadParams params = shadowOf(activity).getNextStartedActivity().getParcelableExtra("forum_thread_params");
        assertEquals(tid, params.topicId);
        assertEquals(7, params.forumId);
    }

    @Test
    public void aForumPageBehindABrowserCheckLoadsWithTheCookiesOfTheCheckedPage() throws Exception {
        // Setting browser_check makes the stub forum demand that cookie, so loading the page first
        // starts CloudFlareWebActivity for a result, with the forum URL.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats")
                .put("url", "http://forum.example").put("browser_check", "cf_clearance=ok")));
        server.data.put("topics", new JSONObject().put("t1", new JSONObject().put("forum_id", 7).put("title", "Feeding")));
        ForumMenuActivity activity = Robolectric.buildActivity(ForumMenuActivity.class, intent().putExtra("tapatalk_forum_id", 7)).setup().get();
        settle();
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("http://forum.example", check.getStringExtra("url"));
        // The checked page sets its cookies.
        for (String cookie : new String[]{"cf_clearance=ok", "lang=en", "sid=s1"}) {
            CookieManager.getInstance().setCookie("http://forum.example", cookie);
        }
        CloudFlareWebActivity web = Robolectric.buildActivity(CloudFlareWebActivity.class, check).setup().get();
        settle();
        // Menu item 0 ends the check and sets a result. receiveResult hands that result to the
        // forum page by hand, since the two activities are built separately, and only then do the
        // topics load.
        shadowOf(web).clickMenuItem(0);
        shadowOf(activity).receiveResult(check, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        settle();
        assertEquals("Feeding", ((TextView) ((LinearLayout) activity.rootFragment.getView()).getChildAt(0)).getText().toString());
    }

    @Test
    public void aLongPressOnASubforumOfTheForumPageOpensItsMoreDialogWhoseFollowTheServerStores() throws Exception {
        // Subforum "5" of forum 7, with a user so that the page can be logged in for following.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats")
                .put("subforums", new JSONArray().put(new JSONObject().put("id", "5").put("name", "Tyres")))
                .put("users", new JSONArray().put(new JSONObject().put("username", "ann").put("password", "secret")))));
        ForumLoginActivityTest.logIn(7, "ann", "secret");
        ForumMenuActivity activity = Robolectric.buildActivity(ForumMenuActivity.class, intent().putExtra("tapatalk_forum_id", 7)).setup().get();
        settle();
        TextView row = (TextView) ((LinearLayout) activity.rootFragment.getView()).getChildAt(0);
        assertEquals("Tyres", row.getText().toString());

        // A long press opens a dialog with two items, and item 0 follows the subforum, which the
        // server stores as the pair "7/5".
        row.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, 0, 0);
        settle();
        assertEquals("7/5", server.data.getJSONObject("subscriptions").getJSONArray("1").getString(0));

        // The add-more picker lists it among the followed ones.
        ((LinearLayout) activity.rootFragment.getView()).getChildAt(1).performClick();
        AllSubforumListActivity picker = Robolectric.buildActivity(AllSubforumListActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(Arrays.asList("Recommended", "Tyres", "All subforums", "Tyres"),
                GroupSearchSubforumToComposeTopicActivityTest.rows(picker.findViewById(R.id.search_list_rv)));
        // Clears the login set up by this test so later tests start logged out.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
    }

    @Test
    public void theForumPagesSubforumsAddMoreToFollowThroughThePickersAddMoreMode() throws Exception {
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 8).put("name", "Dogs").put("subforums", new JSONArray()
                .put(new JSONObject().put("id", "s1").put("name", "Puppies")).put(new JSONObject().put("id", "s2").put("name", "Walks")))));
        ForumMenuActivity activity = Robolectric.buildActivity(ForumMenuActivity.class, intent().putExtra("tapatalk_forum_id", 8)).setup().get();
        settle();
        // With two subforum rows at indexes 0 and 1, the add-more row comes third.
        TextView addMore = (TextView) ((LinearLayout) activity.rootFragment.getView()).getChildAt(2);
        assertEquals("Follow more subforums", addMore.getText().toString());
        addMore.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // This extra puts the picker in add-more mode, which hides the search_all view checked
        // below.
        assertTrue(pick.intent.getBooleanExtra("isFromAddmore", false));

        AllSubforumListActivity picker = Robolectric.buildActivity(AllSubforumListActivity.class, pick.intent).setup().get();
        settle();
        RecyclerView rows = picker.findViewById(R.id.search_list_rv);
        assertEquals(Arrays.asList("All subforums", "Puppies", "Walks"), GroupSearchSubforumToComposeTopicActivityTest.rows(rows));
        assertEquals(android.view.View.GONE, picker.findViewById(R.id.search_all).getVisibility());
        // Child 0 is the "All subforums" header, so child 1 picks Puppies, and the picker's result
        // is passed back to the forum page by hand.
        rows.getChildAt(1).performClick();
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        List<ForumServer.Request> follows = server.requestsTo("/api/subforum/subscribe");
        // Only the latest subscribe request is checked, since earlier tests may have left their
        // own in the list.
        ForumServer.Request follow = follows.get(follows.size() - 1);
        assertEquals("8", follow.params.get("fid"));
        assertEquals("s1", follow.params.get("sfid"));
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
    }
}
