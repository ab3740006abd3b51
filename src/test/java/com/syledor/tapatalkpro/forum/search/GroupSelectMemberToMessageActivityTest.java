/*
 * Exercises the screen for picking forum members, reached from two places. Each test seeds forum 7
 * on the in-test server, opens the picker from the message list or a conversation, and types a
 * search. It then checks what the pick leads to: a message the server stores and the inbox shows,
 * or an invite the server stores. The server state and the forum status cache are shared between
 * steps, so every test starts by clearing the cache.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.CreatePMActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivityTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;

import app.client.feature.forum.pm.PMListActivity;
import app.shared.core.helper.ForumStatusStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupSelectMemberToMessageActivityTest extends ServerTest {
    @Before
    public void forum() throws Exception {
        // Drops the cached forum statuses so each test loads forum 7 from the server again rather
        // than reusing one from an earlier test.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        // Forum 7 has three users; only bob has a password, so he is the one who logs in, while
        // "ann" matches both anna and annie.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats")
                .put("users", new JSONArray().put(new JSONObject().put("username", "anna"))
                        .put(new JSONObject().put("username", "annie")).put(new JSONObject().put("username", "bob").put("password", "pw")))));
    }

    /**
     * Opens the picker from a captured intent, types the keyword and lets the search finish,
     * returning the screen with its result rows.
     */
    private GroupSelectMemberToMessageActivity search(Intent intent, String keyword) {
        GroupSelectMemberToMessageActivity activity = Robolectric.buildActivity(GroupSelectMemberToMessageActivity.class, intent).setup().get();
        settle();
        EditText search = activity.findViewById(R.id.search);
        // The search hint names the forum, which shows that the forum passed in the intent was
        // loaded before the search runs.
        assertEquals("Search members of Cats", search.getHint().toString());
        search.setText(keyword);
        // The typing pause the search waits for (debounced 400 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the debounce fires, settle lets the member request reach the server and its rows
        // get built.
        settle();
        return activity;
    }

    @Test
    public void theMessageListsNewMessagePicksMatchingMembersAndSendsThemTheComposersMessage() throws Exception {
        // Sending a private message needs a logged-in user, so bob logs in through the real login
        // form first.
        ForumLoginActivityTest.logIn(7, "bob", "pw");
        PMListActivity messages = Robolectric.buildActivity(PMListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PMListActivity.class).putExtra("tapatalk_forum_id", 7)).setup().get();
        shadowOf(messages).clickMenuItem(R.id.group_pm);
        // The picker is started for a result, and its "origin" extra tells it that it was opened
        // for a group message.
        ShadowActivity.IntentForResult started = shadowOf(messages).getNextStartedActivityForResult();
        assertEquals("group_pm", started.intent.getStringExtra("origin"));
        GroupSelectMemberToMessageActivity activity = search(started.intent, "ann");
        // Both anna and annie match "ann"; the test expects anna in the first row.
        assertEquals(2, activity.memberFragment.rows.getChildCount());
        CheckBox anna = (CheckBox) activity.memberFragment.rows.getChildAt(0);
        assertEquals("anna", anna.getText().toString());

        anna.performClick();
        activity.findViewById(R.id.select_member_done).performClick();
        assertTrue(activity.isFinishing());
        // The result carries the checked names as a string list, here only anna.
        assertEquals("[anna]", shadowOf(activity).getResultIntent().getStringArrayListExtra("user_name_list").toString());

        // Handing the picker's result back to the message list makes it start the composer, which
        // is read as the next started activity.
        shadowOf(messages).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        CreatePMActivity composer = Robolectric.buildActivity(CreatePMActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        composer.subjectEdit.setText("Lunch");
        composer.bodyEdit.setText("At noon?");
        composer.sendView.performClick();
        // Sending is asynchronous, so the test waits until the composer closes before reading the
        // stored message.
        waitFor(composer::isFinishing);
        // The stored message's recipients are exactly the picked names.
        assertEquals("[\"anna\"]", server.data.getJSONArray("private_messages").getJSONObject(0).getJSONArray("to").toString());
        // The forum's message list shows it, and it opens with its sender and text.
        PMListActivity inbox = Robolectric.buildActivity(PMListActivity.class, messages.getIntent()).setup().get();
        // The inbox loads its list from the server, so it needs a settle before its first row can
        // be clicked.
        settle();
        inbox.list.getChildAt(0).performClick();
        PMContentActivity message = Robolectric.buildActivity(PMContentActivity.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("Lunch", message.fragment.subject.getText().toString());
        // The body view shows the sender, a blank line, then the message text, so "bob" and "At
        // noon?" become "bob\n\nAt noon?".
        assertEquals("bob\n\nAt noon?", message.fragment.body.getText().toString());
    }

    @Test
    public void aConversationsInviteLeavesOutItsMembersAndIsStoredByTheServer() throws Exception {
        // Conversation c9 in forum 7 already has anna as a participant.
        server.data.put("conversations", new JSONArray().put(new JSONObject().put("fid", "7").put("conv_id", "c9")
                .put("subject", "Trip").put("participants", new JSONArray().put("anna"))));
        // The conversation screen reads its conversation and forum ids from a serialized map extra
        // named "hashmap".
        HashMap<String, Object> map = new HashMap<>();
        map.put("conv_id", "c9");
        map.put("fid", 7);
        TkConversationActivity conversation = Robolectric.buildActivity(TkConversationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TkConversationActivity.class).putExtra("hashmap", map)).setup().get();
        settle();
        shadowOf(conversation).clickMenuItem(R.id.conversation_invite);
        GroupSelectMemberToMessageActivity activity = search(shadowOf(conversation).getNextStartedActivity(), "ann");
        // Only one row comes back for "ann": anna is already in the conversation, so annie is the
        // only member offered.
        assertEquals(1, activity.memberFragment.rows.getChildCount());
        ((CheckBox) activity.memberFragment.rows.getChildAt(0)).performClick();
        activity.findViewById(R.id.select_member_done).performClick();
        // The invite is sent as a server request, so the test settles before reading the "invites"
        // data the server recorded.
        settle();
        JSONObject invite = server.data.getJSONArray("invites").getJSONObject(0);
        assertEquals("c9", invite.getString("conv_id"));
        assertEquals("annie", invite.getString("username"));
        assertTrue(activity.isFinishing());
    }
}
