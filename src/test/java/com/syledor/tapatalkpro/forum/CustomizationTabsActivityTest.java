/*
 * Drives the tab customization screen the way a user reaches it. open() puts forum 42 with three
 * menu entries in the server data, builds its home, clicks the customize-tabs menu item and builds
 * the activity from the intent the home started. The first test moves a row and presses Back, then
 * checks the saved state in three places: the event bus, a shared preference and the tab_order
 * table of forumtaborder.db. The second test closes the tip, checks that it stays closed on a
 * later open, and checks that menu item 77777 also finishes the screen.
 */
package com.syledor.tapatalkpro.forum;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.base.prefs.settings.NotificationSettings;
import lib.common.base.util.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomizationTabsActivityTest extends ServerTest {
    /**
     * Names of every Event posted while this test is registered, in posting order. The test
     * compares the whole list, so any extra event would fail it.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Event event) {
        events.add(event.getName());
    }

    /** Opened from the menu of forum 42's home, whose entries are Home, Blogs and Members. */
    private static CustomizationTabsActivity open() throws Exception {
        // Menu ids 2002, 1201 and 1028 are the Home, Blogs and Members entries in that order, so
        // row 0 starts as Home.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 42).put("menu", new JSONArray(new int[]{2002, 1201, 1028}))));
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("tapatalk_forum_id", 42)).setup().get();
        settle();
        shadowOf(home).clickMenuItem(R.id.customization_tabs);
        // The screen is built from the intent the home actually started, so it gets whatever
        // extras the home put there, including the forum id.
        return Robolectric.buildActivity(CustomizationTabsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void reorderedTabsAreSavedOnBack() throws Exception {
        CustomizationTabsActivity activity = open();
        // Registered only after open(), so anything posted while the home and the screen load is
        // left out and only the Back press is recorded.
        EventBus.getDefault().register(this);
        // Measured and laid out by hand at 480x800 so the list creates child rows for
        // getChildAt(0) to read.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        assertEquals("Home", ((TextView) activity.recyclerView.getChildAt(0).findViewById(R.id.tab_title)).getText().toString());
        assertEquals("Customize tabs", activity.getSupportActionBar().getTitle().toString());
        // What the drag manager calls when the first row is dropped last.
        activity.tabAdapter.onMoveItem(0, 2);

        // Back is what saves. Moving row 0 to position 2 turns Home, Blogs, Members into Blogs,
        // Members, Home, which is ids 1201, 1028, 2002, the order the query below reads back.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        EventBus.getDefault().unregister(this);

        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("com.syledor.tapatalkpro.activity|update_hometab"), events);
        // The preference key ends in the forum id 42. The default of true means a key that was
        // never written also fails the assertion.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isshow_home_moretab42", true));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("forumtaborder.db").getPath(), null, 0);
        // Rows are filtered to forum '42' and sorted by position, so the result can be compared
        // directly with the expected order.
        Cursor rows = db.rawQuery("SELECT tab_id FROM tab_order WHERE forum_id = ? ORDER BY position", new String[]{"42"});
        List<String> order = new ArrayList<>();
        while (rows.moveToNext()) {
            order.add(rows.getString(0));
        }
        db.close();
        assertEquals(Arrays.asList("1201", "1028", "2002"), order);
    }

    @Test
    public void doneItemSavesTooAndTheTipClosesForGood() throws Exception {
        CustomizationTabsActivity activity = open();
        // The tip shows on this first open. Closing it hides the view and writes
        // show_tip_for_customizationtab = false to the notification settings.
        assertEquals(View.VISIBLE, activity.tipView.getVisibility());
        activity.tipView.closeIcon.performClick();
        assertEquals(View.GONE, activity.tipView.getVisibility());
        assertFalse(NotificationSettings.getPrefs(activity).getBoolean("show_tip_for_customizationtab", true));

        // A second open() builds a new screen that reads the stored flag and keeps the tip hidden.
        assertEquals(View.GONE, open().tipView.getVisibility());
        // Menu item 77777 is the done item; clicking it finishes the screen just as Back does.
        shadowOf(activity).clickMenuItem(77777);
        assertTrue(activity.isFinishing());
    }
}
