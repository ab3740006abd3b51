/*
 * Tests the private message screen for forum 7, whose menu holds only the Messages entry (1035)
 * and whose users are ann, bob and cy. message() seeds message 31, "Lunch", from ann to bob, and
 * gives the PrivateMessage passed to each entry point only a subject and id. show() builds the
 * screen from an intent and checks that the subject and body came from the server. The tests cover
 * the three ways of starting the screen, the inbox list with paging and read marks, Back after a
 * push, an unknown message, and recreation.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;

import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivityTest;
import com.tapatalk.base.model.TapatalkForum;

import app.client.feature.forum.pm.PMListActivity;
import app.shared.core.helper.ForumStatusStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PMContentActivityTest extends ServerTest {
    /**
     * Only subject and id are set, so the body must come from the server, which show() checks.
     */
    private final PrivateMessage pm = new PrivateMessage();

    @Before
    public void message() throws Exception {
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        // 1035 is the forum's only menu entry, so row 0 of the menu list is Messages. ann has no
        // password and cannot log in; bob and cy can.
        server.data.put("forums", new JSONArray().put(new JSONObject("{id: 7, name: 'Cats', menu: [1035], users: [{username: 'ann'},"
                + " {username: 'bob', password: 'pb'}, {username: 'cy', password: 'pc'}]}")));
        server.data.put("private_messages", new JSONArray().put(new JSONObject().put("fid", "7").put("msg_id", "31")
                .put("subject", "Lunch").put("from", "ann").put("content", "At noon?").put("to", new JSONArray().put("bob"))));
        pm.msgSubject = "Lunch";
        pm.msgid = "31";
    }

    private static PMContentActivity show(Intent intent) {
        PMContentActivity activity = Robolectric.buildActivity(PMContentActivity.class, intent).setup().get();
        settle();
        assertEquals("Lunch", activity.fragment.subject.getText().toString());
        // The body shows the sender, a blank line, then the content.
        assertEquals("ann\n\nAt noon?", activity.fragment.body.getText().toString());
        return activity;
    }

    @Test
    public void eachEntryPointShowsTheMessageFromTheServer() throws Exception {
        TapatalkForum forum = new TapatalkForum();
        forum.id = 7;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start and startWithConfig launch from caller, so their intents are read back as the
        // caller's next started activity. createIntent returns its intent directly.
        PMContentActivity.start(caller, pm, 0, forum);
        show(shadowOf(caller).getNextStartedActivity());

        PMContentActivity.startWithConfig(caller, pm, "7", true);
        show(shadowOf(caller).getNextStartedActivity());

        show(PMContentActivity.createIntent(RuntimeEnvironment.getApplication(), pm, 7, "push_pm"));
    }

    /** The forum menu's Messages entry. */
    private static PMListActivity messages() {
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("tapatalk_forum_id", 7)).setup().get();
        settle();
        menu.menuList.getChildAt(0).performClick();
        PMListActivity activity = Robolectric.buildActivity(PMListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        settle();
        return activity;
    }

    @Test
    public void theMessagesEntryListsTheUsersOwnMessagesPageByPageAndARowOpensItReadForItsReaderAlone() throws Exception {
        JSONArray all = server.data.getJSONArray("private_messages");
        // 22 more messages are added. m20 is in forum 8; m19 is from bob to cy; m21 goes to cy;
        // all the others go from ann to bob.
        for (int i = 0; i < 22; i++) {
            all.put(new JSONObject().put("fid", i == 20 ? "8" : "7").put("msg_id", "m" + i).put("subject", "Note " + i)
                    .put("from", i == 19 ? "bob" : "ann").put("to", new JSONArray().put(i >= 19 && i != 20 ? "cy" : "bob")));
        }
        // Before any login the list shows no rows.
        assertEquals(0, messages().list.getChildCount());

        ForumLoginActivityTest.logIn(7, "bob", "pb");
        PMListActivity activity = messages();
        // bob has 21 messages in forum 7: 31 and m0 to m18 sent to him, plus m19 he sent. The
        // first page shows 20 of them and a More row.
        assertEquals(21, activity.list.getChildCount());
        assertEquals("More", ((TextView) activity.list.getChildAt(20)).getText().toString());
        activity.more.performClick();
        settle();
        // The next page replaces the More row with the 21st message, Note 19, so the count stays
        // 21.
        assertEquals(21, activity.list.getChildCount());
        assertEquals("Note 19", ((TextView) activity.list.getChildAt(20)).getText().toString());
        // Row 0 is message 31, so the opened screen passes show()'s checks. Opening it records bob
        // alone in read_by.
        activity.list.getChildAt(0).performClick();
        show(shadowOf(activity).getNextStartedActivity());
        assertEquals("[\"bob\"]", all.getJSONObject(0).getJSONArray("read_by").toString());

        ForumLoginActivityTest.logIn(7, "cy", "pc");
        activity = messages();
        // cy has m19 and m21, listed in the server's order.
        assertEquals(2, activity.list.getChildCount());
        assertEquals("Note 21", ((TextView) activity.list.getChildAt(1)).getText().toString());
    }

    /** A message push tapped while the app was not running: the forum loads, so Back goes to the inbox. */
    @Test
    public void backAfterAColdPushGoesToTheInbox() throws Exception {
        // createIntent with source "push_pm" is the push path. Back then starts the account entry
        // screen with subtab "msg".
        PMContentActivity activity = show(PMContentActivity.createIntent(RuntimeEnvironment.getApplication(), pm, 7, "push_pm"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent inbox = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), inbox.getComponent().getClassName());
        assertEquals("msg", inbox.getStringExtra("subtab"));
    }

    @Test
    public void anUnknownMessageShowsTheNetworkError() {
        // Message 99 is not in the server data; the screen puts the network error text in the
        // body.
        pm.msgid = "99";
        PMContentActivity activity = Robolectric.buildActivity(PMContentActivity.class,
                PMContentActivity.createIntent(RuntimeEnvironment.getApplication(), pm, 7, null)).setup().get();
        settle();
        assertEquals("Network error, please try again", activity.fragment.body.getText().toString());
    }

    /** Turned or restored, the screen shows the message once. */
    @Test
    public void aRecreatedScreenShowsTheMessageOnce() {
        ActivityController<PMContentActivity> screen = Robolectric.buildActivity(PMContentActivity.class,
                PMContentActivity.createIntent(RuntimeEnvironment.getApplication(), pm, 7, null)).setup();
        settle();
        // recreate() rebuilds the activity. content_frame must still hold a single child
        // afterwards, so the message view is not added twice.
        screen.recreate();
        settle();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.content_frame)).getChildCount());
        assertEquals("ann\n\nAt noon?", screen.get().fragment.body.getText().toString());
    }
}
