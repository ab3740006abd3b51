/*
 * Tests the members screen for forum 7, which the server data marks as having a member list and
 * allowing approvals. ann and bob have joined and cid is pending. open() builds the screen and
 * settles, and names() joins the text of one tab's rows with spaces. The tests show two tabs (all
 * and pending) without a login, a third recently-joined tab once logged in, search opening forum
 * search, and the screen closing for a forum the server lacks.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivityTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import app.shared.core.helper.ForumStatusStore;
import shared.app.ui.screen.forum.members.MemberListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MembersContainerActivityTest extends ServerTest {

    @Before
    public void forum() throws Exception {
        // Cached forum statuses are cleared so each test loads forum 7 as set up here.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        // The "joined" values set the recently-joined order: bob (2) is listed before ann (1). The
        // login test expects exactly that.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats")
                .put("can_approve", true).put("support_member_list", true)
                .put("users", new JSONArray().put(new JSONObject().put("username", "ann").put("password", "pw").put("joined", 1))
                        .put(new JSONObject().put("username", "bob").put("joined", 2))
                        .put(new JSONObject().put("username", "cid").put("pending", true)))));
    }

    private static MembersContainerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembersContainerActivity.class).putExtra("tapatalk_forum_id", 7);
        MembersContainerActivity activity = Robolectric.buildActivity(MembersContainerActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static String names(MembersContainerActivity activity, int tab) {
        // fragments is indexed by tab position, and each tab's rows are TextViews placed directly
        // in the fragment's LinearLayout.
        LinearLayout list = ((MemberListFragment) activity.fragments.get(tab)).list;
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void aModeratorSeesAllAndPendingMembersAndSearchOpensTheForumSearch() {
        MembersContainerActivity activity = open();
        // Without a login there are exactly two tabs, and Pending is the second.
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("Pending", ((TextView) activity.tabLayout.getTabAt(1).getCustomView()).getText().toString());
        assertEquals("ann bob", names(activity, 0));
        assertEquals("cid", names(activity, 1));

        // Menu item 7008 is search; it starts forum search for the same forum id.
        activity.onOptionsItemSelected(new RoboMenuItem(7008));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(7, search.getIntExtra("tapatalk_forum_id", 0));
    }

    @Test
    public void aLoggedInUserAlsoSeesTheRecentlyJoined() throws Exception {
        // Logged in as ann, a third tab appears at position 1 and lists the joined members newest
        // first.
        ForumLoginActivityTest.logIn(7, "ann", "pw");
        MembersContainerActivity activity = open();
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals("bob ann", names(activity, 1));
    }

    @Test
    public void anUnknownForumClosesTheScreen() throws Exception {
        // An empty forum list means forum 7 cannot be found, so the screen finishes.
        server.data.put("forums", new JSONArray());
        assertTrue(open().isFinishing());
    }
}
