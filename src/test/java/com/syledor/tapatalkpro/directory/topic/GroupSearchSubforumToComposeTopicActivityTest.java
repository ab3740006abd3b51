/*
 * Tests the path from the home compose shortcut to a new topic: a forum picker, then a subforum
 * picker that checks posting permission and starts CreateTopicActivity for result 2002, whose
 * result is passed back through the picker. Before each test, forum 7 "Cats" is seeded with four
 * subforums, each testing one rule: guests may post in News, Questions requires a prefix, Archive
 * is read-only and Vault is protected. After each test, the static forum status map and the forum
 * cache are cleared so a login or a loaded forum from one test does not carry into the next. The
 * rows helper is public so other tests can read a list's texts.
 */
package com.syledor.tapatalkpro.directory.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivityTest;
import com.tapatalk.base.cache.dao.entity.Subforum;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.client.core.data.cache.ForumCache;
import app.shared.core.helper.ForumStatusStore;
import core.shared.common.helper.AppUtils;
import lib.common.base.util.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupSearchSubforumToComposeTopicActivityTest extends ServerTest {

    @Before
    public void forum() throws Exception {
        JSONArray subforums = new JSONArray()
                .put(new JSONObject().put("id", "s1").put("name", "News").put("guest_post", true))
                .put(new JSONObject().put("id", "s2").put("name", "Questions").put("prefix_required", true)
                        .put("prefixes", new JSONArray().put("Help").put("Idea")))
                .put(new JSONObject().put("id", "s3").put("name", "Archive").put("read_only", true))
                .put(new JSONObject().put("id", "s4").put("name", "Vault").put("is_protected", true));
        // Forum 7 also holds the member ann with password secret, used by
        // ForumLoginActivityTest.logIn and the login form.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats").put("subforums", subforums)
                .put("users", new JSONArray().put(new JSONObject().put("username", "ann").put("password", "secret")))));
    }

    @After
    public void forget() {
        // Both are static and outlive a test, so a stale login or a cached forum would change the
        // next test's picks.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        ForumCache.forums = null;
    }

    private static GroupSearchSubforumToComposeTopicActivity open(Intent intent) {
        GroupSearchSubforumToComposeTopicActivity picker = Robolectric.buildActivity(GroupSearchSubforumToComposeTopicActivity.class, intent).setup().get();
        settle();
        return picker;
    }

    private static GroupSearchSubforumToComposeTopicActivity open() {
        // Channel 2 here, while the home shortcut sends 1.
        return open(new Intent().putExtra("tapatalk_forum_id", 7).putExtra("compose_channel", 2));
    }

    private static List<String> rows(GroupSearchSubforumToComposeTopicActivity picker) {
        return rows((RecyclerView) picker.findViewById(R.id.recyclerview));
    }

    /** The texts of a list's rows, laid out tall enough to show them all. */
    public static List<String> rows(RecyclerView list) {
        // Measuring and laying the list out 1000 by 4000 makes the RecyclerView bind enough
        // children for every row; without a layout it has no children to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is a single TextView.
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static void pick(GroupSearchSubforumToComposeTopicActivity picker, String name) {
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // The row's index in rows matches its child index. A name not in the list gives -1, and
        // getChildAt then returns null, so the click throws.
        list.getChildAt(rows(picker).indexOf(name)).performClick();
        settle();
    }

    /** The home's compose shortcut: the forums of the signed-in account, as the app fetched them. */
    private static TKSelectForumToComposeTopicActivity forumPicker() throws Exception {
        signIn("ann", new JSONObject().put("id", 7).put("name", "Cats"));
        return Robolectric.buildActivity(TKSelectForumToComposeTopicActivity.class).setup().get();
    }

    private static View catsRow(TKSelectForumToComposeTopicActivity home) {
        // The Cats row is found by position: the second child of the content root's first view.
        return ((ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    private static Intent composer(GroupSearchSubforumToComposeTopicActivity picker) {
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CreateTopicActivity.class.getName(), started.intent.getComponent().getClassName());
        // 2002 is the request code the composer is expected to be started with.
        assertEquals(2002, started.requestCode);
        return started.intent;
    }

    @Test
    public void theHomeShortcutsForumOpensThePickerWhoseSubforumOpensTheComposerAndItsResultGoesBack() throws Exception {
        // Logging in to forum 7 first lets the picker show all four subforums and check
        // permissions as a member.
        ForumLoginActivityTest.logIn(7, "ann", "secret");
        TKSelectForumToComposeTopicActivity home = forumPicker();
        catsRow(home).performClick();
        settle();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2002, started.requestCode);
        assertEquals(7, started.intent.getIntExtra("tapatalk_forum_id", 0));
        assertEquals(1, started.intent.getIntExtra("compose_channel", 0));

        GroupSearchSubforumToComposeTopicActivity picker = open(started.intent);
        assertEquals("Search subforums in Cats", ((TextView) picker.findViewById(R.id.search)).getHint().toString());
        assertEquals(Arrays.asList("News", "Questions", "Archive", "Vault"), rows(picker));
        pick(picker, "News");
        Intent compose = composer(picker);
        assertEquals("s1", ((Subforum) compose.getSerializableExtra("subforum")).getSubforumId());
        assertTrue(compose.getBooleanExtra("can_upload", false));
        assertFalse(picker.progressDialog.isShowing());
        int asked = server.requestsTo("/mobiquo/subforum_permission").size();
        pick(picker, "News");
        composer(picker);
        // Picking News a second time makes no new permission request, so the answer is cached.
        assertEquals("the permission is cached", asked, server.requestsTo("/mobiquo/subforum_permission").size());

        Intent posted = new Intent().putExtra("topic_id", "1000");
        // The composer's OK result is forwarded with its topic_id, and the picker finishes.
        shadowOf(picker).receiveResult(compose, Activity.RESULT_OK, posted);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("1000", shadowOf(picker).getResultIntent().getStringExtra("topic_id"));
    }

    @Test
    public void aRequiredPrefixIsAskedFirstAndPostedWithTheTopic_aReadOnlySubforumToasts_aProtectedOneOpensWithoutPermission() throws Exception {
        ForumLoginActivityTest.logIn(7, "ann", "secret");
        GroupSearchSubforumToComposeTopicActivity picker = open();
        pick(picker, "Questions");
        AlertDialog prefixes = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(picker.progressDialog.isShowing());
        // Item 1 is "Idea"; the composer gets its index 1 along with the full prefix list.
        shadowOf(prefixes).clickOnItem(1);
        Intent compose = composer(picker);
        assertEquals(1, compose.getIntExtra("prefix", -1));
        assertEquals(Arrays.asList("Help", "Idea"), compose.getStringArrayListExtra("prefixes"));
        CreateTopicActivity composing = Robolectric.buildActivity(CreateTopicActivity.class, compose).setup().get();
        // The title joins the subforum name and the chosen prefix in brackets.
        assertEquals("Questions [Idea]", composing.getTitle().toString());
        composing.subjectEdit.setText("How?");
        composing.findViewById(R.id.post_topic).performClick();
        settle();
        JSONObject topic = server.data.getJSONObject("topics").getJSONObject("1000");
        assertEquals("s2", topic.getString("sfid"));
        assertEquals("Idea", topic.getString("prefix"));
        // The author's forum user id is still 1 after the forum was reloaded during posting.
        assertEquals("the user id outlives the forum's reload", 1, topic.getJSONArray("posts").getJSONObject(0).getJSONObject("author").getInt("fuid"));

        pick(picker, "Archive");
        // A read-only subforum toasts, starts no composer and hides the progress dialog.
        assertEquals("You do not have permission to post here", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
        assertFalse(picker.progressDialog.isShowing());

        pick(picker, "Vault");
        compose = composer(picker);
        // A protected subforum opens the composer without a permission check, with uploads off and
        // no prefixes.
        assertFalse(compose.getBooleanExtra("can_upload", true));
        assertNull(compose.getStringArrayListExtra("prefixes"));
    }

    @Test
    public void aGuestIsSentToTheLoginFormAndThePickIsRetriedOnceLoggedIn() {
        GroupSearchSubforumToComposeTopicActivity picker = open();
        pick(picker, "Archive");
        // A guest picking a subforum is sent to the login form instead.
        Intent login = shadowOf(picker).getNextStartedActivity();
        assertEquals(ForumLoginActivity.class.getName(), login.getComponent().getClassName());

        ForumLoginActivity form = Robolectric.buildActivity(ForumLoginActivity.class, login).setup().get();
        ((TextView) form.findViewById(R.id.forum_account_name)).setText("ann");
        ((TextView) form.findViewById(R.id.forum_account_password)).setText("secret");
        form.findViewById(R.id.forum_account_submit).performClick();
        settle();
        // After logging in, the pending pick of Archive is retried and meets the read-only rule.
        assertEquals("You do not have permission to post here", ShadowToast.getTextOfLatestToast());

        pick(picker, "News");
        assertTrue(composer(picker).getBooleanExtra("can_upload", false));
    }

    @Test
    public void aFailedForumLoadToastsItsMessageAndCloses() {
        GroupSearchSubforumToComposeTopicActivity picker = open();
        // Posts a failed forum-load event for forum 7 directly; the picker toasts its err_msg and
        // closes.
        Event event = new Event("event_name_get_forum_in_thread_success");
        event.getParams().put("tapatalk_forumid", 7);
        event.getParams().put("is_success", false);
        event.getParams().put("err_msg", "Forum closed");
        AppUtils.postEvent(event);
        assertEquals("Forum closed", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aForumTheServerCannotLoadToasts_soDoesAFailedReloadAfterTheLogin() throws Exception {
        GroupSearchSubforumToComposeTopicActivity picker = open();
        pick(picker, "Archive");
        // With no forums on the server, the reload that follows the login fails; the picker toasts
        // a network error but stays open.
        server.data.put("forums", new JSONArray());
        AppUtils.onForumLogin(7);
        settle();
        assertEquals(picker.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        ShadowToast.reset();
        // A new picker also fails to load while the forums list is empty.
        open();
        assertEquals(picker.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSearchFieldFiltersTheSubforums() {
        GroupSearchSubforumToComposeTopicActivity picker = open();
        ((TextView) picker.findViewById(R.id.search)).setText("ar");
        settle();
        assertEquals(Arrays.asList("Archive"), rows(picker));
    }

    @Test
    public void aLiteForumOpensTheComposerAndAGuestOfAMembersForumTheLoginForm() throws Exception {
        // In lite mode, a guest tapping the forum goes to the login form.
        server.data.getJSONArray("forums").getJSONObject(0).put("lite_mode", true);
        TKSelectForumToComposeTopicActivity home = forumPicker();
        catsRow(home).performClick();
        settle();
        assertEquals(ForumLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ForumLoginActivityTest.logIn(7, "ann", "secret");
        catsRow(home).performClick();
        settle();
        // Once logged in, the same tap opens the composer directly instead of the subforum picker,
        // with trackevent_value 100.
        Intent compose = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateTopicActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(100, compose.getIntExtra("trackevent_value", 0));
    }
}
