package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.tapatalk.base.model.TapatalkForum;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import app.shared.core.helper.ForumStatusStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupSelectMemberToMessageActivityTest extends ServerTest {
    private final TapatalkForum forum = new TapatalkForum();

    @Before
    public void forum() throws Exception {
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        forum.id = 7;
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats")
                .put("users", new JSONArray().put(new JSONObject().put("username", "anna"))
                        .put(new JSONObject().put("username", "annie")).put(new JSONObject().put("username", "bob")))));
    }

    private GroupSelectMemberToMessageActivity search(Intent intent, String keyword) {
        GroupSelectMemberToMessageActivity activity = Robolectric.buildActivity(GroupSelectMemberToMessageActivity.class, intent).setup().get();
        settle();
        EditText search = activity.findViewById(R.id.search);
        assertEquals("Search members of Cats", search.getHint().toString());
        search.setText(keyword);
        // The typing pause the search waits for (debounced 400 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
        return activity;
    }

    @Test
    public void theSearchListsMatchingMembersAndPickingThemStartsTheGroupPm() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> already = new ArrayList<>();
        already.add("annie");
        GroupSelectMemberToMessageActivity.startGroupPm(caller, forum, already, 5);
        GroupSelectMemberToMessageActivity activity = search(shadowOf(caller).getNextStartedActivityForResult().intent, "ann");
        assertEquals(1, activity.memberFragment.rows.getChildCount());
        CheckBox anna = (CheckBox) activity.memberFragment.rows.getChildAt(0);
        assertEquals("anna", anna.getText().toString());

        anna.performClick();
        activity.findViewById(R.id.select_member_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("[anna]", shadowOf(activity).getResultIntent().getStringArrayListExtra("user_name_list").toString());
    }

    @Test
    public void aConversationInviteIsStoredByTheServer() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Conversation conversation = new Conversation();
        conversation.conv_id = "c9";
        Participant anna = new Participant();
        anna.userName = "anna";
        conversation.participants.add(anna);
        GroupSelectMemberToMessageActivity.startConversationInvite(caller, forum, conversation);
        GroupSelectMemberToMessageActivity activity = search(shadowOf(caller).getNextStartedActivity(), "b");
        ((CheckBox) activity.memberFragment.rows.getChildAt(0)).performClick();
        activity.findViewById(R.id.select_member_done).performClick();
        settle();
        JSONObject invite = server.data.getJSONArray("invites").getJSONObject(0);
        assertEquals("c9", invite.getString("conv_id"));
        assertEquals("bob", invite.getString("username"));
        assertTrue(activity.isFinishing());
    }
}
