/*
 * Tests AllSubforumListActivity, the subforum picker, against forum 7 (Cats), whose subforums are
 * News, Kittens and Kitchen, whose user is ann, and which has one seeded subscription, 7/s3.
 * controller and open start the picker with the forum's id and object and the add-more flag, and
 * rows reads the row texts from its list. The tests check the picker both on its own and as the
 * scope chooser of ForumSearchActivity, the name filter, the search-all choice, the Recommended
 * section in add-more mode, closing early and a forum that fails to load. forget clears the forum
 * status store after each test.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivityTest;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivityTest;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.postlib.util.OpenThreadBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.shared.core.helper.ForumStatusStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllSubforumListActivityTest extends ServerTest {
    private final TapatalkForum forum = new TapatalkForum();

    @Before
    public void forum() throws Exception {
        // The subforums are listed in the order s1 News, s2 Kittens, s3 Kitchen, and the
        // unfiltered picker keeps that order.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats").put("subforums", new JSONArray()
                .put(new JSONObject().put("id", "s1").put("name", "News"))
                .put(new JSONObject().put("id", "s2").put("name", "Kittens"))
                .put(new JSONObject().put("id", "s3").put("name", "Kitchen")))
                .put("users", new JSONArray().put(new JSONObject().put("username", "ann").put("password", "secret")))));
        // The subscription 7/s3 is the one that shows up as Kitchen under Recommended in add-more
        // mode.
        server.data.put("subscriptions", new JSONObject().put("1", new JSONArray().put("7/s3")));
        forum.id = 7;
        forum.name = "Cats";
    }

    @After
    public void forget() {
        // The status store is a shared instance; clearing it stops a login made in one test, such
        // as ann's, from carrying over to the next.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
    }

    private ActivityController<AllSubforumListActivity> controller(boolean addMore) {
        // isFromAddmore switches the picker to the layout with the Recommended section and no
        // search-all row.
        Intent intent = new Intent().putExtra("tapatalk_forum_id", 7).putExtra("tapatalkforum", forum).putExtra("isFromAddmore", addMore);
        return Robolectric.buildActivity(AllSubforumListActivity.class, intent).setup();
    }

    private AllSubforumListActivity open(boolean addMore) {
        AllSubforumListActivity activity = controller(addMore).get();
        settle();
        return activity;
    }

    private static List<String> rows(AllSubforumListActivity activity) {
        // Reuses the rows helper of another test class to read the visible row texts in order.
        return GroupSearchSubforumToComposeTopicActivityTest.rows((RecyclerView) activity.findViewById(R.id.search_list_rv));
    }

    /** The words typed are searched in the forum's topics, then in the subforum picked; a tap opens a topic. */
    @Test
    public void theForumSearchListsTheTopicsMatchingItsWordsInTheWholeForumOrThePickedSubforum() throws Exception {
        // t1 (in s2) matches by title and t2 (in s1) through its post body "A kitten!", while t3
        // belongs to forum 8. A whole-forum search for kitten finds t1 and t2 despite the case
        // difference, and a search scoped to Kittens (s2) finds only t1.
        server.data.put("topics", new JSONObject("{t1: {forum_id: 7, sfid: 's2', title: 'Kitten naps'},"
                + " t2: {forum_id: 7, sfid: 's1', title: 'Born', posts: [{post_id: 'p1', body: 'A kitten!'}]}, t3: {forum_id: 8, title: 'Kitten'}}"));
        ForumSearchActivity search = Robolectric.buildActivity(ForumSearchActivity.class, new Intent().putExtra("tapatalk_forum_id", 7)).setup().get();
        settle();
        search.wordsEdit.setText("kitten");
        search.wordsEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(2, search.results.getChildCount());
        search.scopeView.performClick();
        // Tapping the scope view starts the picker for a result; the test builds the picker from
        // that exact intent so it gets the same extras.
        ShadowActivity.IntentForResult pick = shadowOf(search).getNextStartedActivityForResult();
        AllSubforumListActivity activity = Robolectric.buildActivity(AllSubforumListActivity.class, pick.intent).setup().get();
        settle();
        assertEquals(Arrays.asList("News", "Kittens", "Kitchen"), rows(activity));
        ((RecyclerView) activity.findViewById(R.id.search_list_rv)).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // showRoot is false when a subforum was picked and true for search-all, as the next test
        // shows.
        assertFalse(result.getBooleanExtra("showRoot", true));
        // Handing the picker's result back to the search screen sets its scope to Kittens.
        shadowOf(search).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals("Kittens", search.scopeView.getText().toString());
        search.wordsEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        TextView found = (TextView) search.results.getChildAt(0);
        assertEquals(1, search.results.getChildCount());
        assertEquals("Kitten naps", found.getText().toString());
        found.performClick();
        Intent thread = shadowOf(search).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("t1", thread.<OpenThreadBuilder.ThreadParams>getParcelableExtra("forum_thread_params").topicId);
        search.wordsEdit.setText("dogs");
        search.wordsEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // A search with no matches shows a single "Nothing here" row.
        assertEquals("Nothing here", ((TextView) search.results.getChildAt(0)).getText().toString());
    }

    @Test
    public void searchAllPicksTheWholeForum() {
        AllSubforumListActivity activity = open(false);
        // Search-all returns no forum extra, only showRoot set to true.
        activity.findViewById(R.id.search_all).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertFalse(result.hasExtra("forum"));
        assertTrue(result.getBooleanExtra("showRoot", false));
    }

    @Test
    public void theSearchListsMatchesByName_noneShowsTheEmptyView_clearBringsAllBack() {
        AllSubforumListActivity activity = open(false);
        // "kit" matches Kittens and Kitchen, and the filtered list shows Kitchen first, unlike the
        // server order.
        activity.searchEdit.setText("kit");
        settle();
        assertEquals(Arrays.asList("Kitchen", "Kittens"), rows(activity));
        activity.searchEdit.setText("dogs");
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_list_noresult).getVisibility());
        activity.findViewById(R.id.exploresearch_clear).performClick();
        settle();
        assertEquals(Arrays.asList("News", "Kittens", "Kitchen"), rows(activity));
    }

    @Test
    public void addMoreShowsTheFollowedSubforumsAsRecommendedFromTheLocalStore() throws Exception {
        ForumLoginActivityTest.logIn(7, "ann", "secret");
        // A plain opening after ann logs in comes first and is finished; the add-more opening
        // after it is expected to list Kitchen, the followed subforum, under Recommended.
        open(false).finish();
        AllSubforumListActivity activity = open(true);
        // The section headers count as rows, and Kitchen appears both under Recommended and in the
        // full list.
        assertEquals(Arrays.asList("Recommended", "Kitchen", "All subforums", "News", "Kittens", "Kitchen"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.search_all).getVisibility());
    }

    @Test
    public void closingBeforeTheForumLoadsDoesNotCrash() {
        // The screen is destroyed before anything is settled; settling afterwards lets its pending
        // load complete, and the test passes only if nothing throws.
        controller(false).pause().stop().destroy();
        settle();
    }

    @Test
    public void aForumThatFailsToLoadSaysSoAndClosesTheScreen() {
        // Forum 99 is not seeded, so the load fails, a toast is shown and the screen finishes.
        forum.id = 99;
        AllSubforumListActivity activity = open(false);
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
