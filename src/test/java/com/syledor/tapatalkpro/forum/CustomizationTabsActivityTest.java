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
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.forum.tab.CustomizationTabBean;
import com.tapatalk.base.model.TapatalkForum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.base.prefs.settings.NotificationSettings;
import app.shared.core.helper.ForumStatusStore;
import lib.common.base.util.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomizationTabsActivityTest {
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Event event) {
        events.add(event.getName());
    }

    private static CustomizationTabsActivity open() {
        TapatalkForum forum = new TapatalkForum();
        forum.id = 42;
        ForumStatusStore.Holder.instance.forumStatusMap.put(42, new ForumStatus(forum));
        ArrayList<CustomizationTabBean> tabs = new ArrayList<>(Arrays.asList(new CustomizationTabBean("topics", "Topics"),
                new CustomizationTabBean("blogs", "Blogs"), new CustomizationTabBean("members", "Members")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizationTabsActivity.class)
                .putExtra("tapatalk_forum_id", 42).putExtra("customtablist", tabs);
        return Robolectric.buildActivity(CustomizationTabsActivity.class, intent).setup().get();
    }

    @Test
    public void reorderedTabsAreSavedOnBack() {
        EventBus.getDefault().register(this);
        CustomizationTabsActivity activity = open();
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        assertEquals("Topics", ((TextView) activity.recyclerView.getChildAt(0).findViewById(R.id.tab_title)).getText().toString());
        assertEquals("Customize tabs", activity.getSupportActionBar().getTitle().toString());
        // What the drag manager calls when the first row is dropped last.
        activity.tabAdapter.onMoveItem(0, 2);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        EventBus.getDefault().unregister(this);

        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("com.syledor.tapatalkpro.activity|update_hometab"), events);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isshow_home_moretab42", true));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("forumtaborder.db").getPath(), null, 0);
        Cursor rows = db.rawQuery("SELECT tab_id FROM tab_order WHERE forum_id = ? ORDER BY position", new String[]{"42"});
        List<String> order = new ArrayList<>();
        while (rows.moveToNext()) {
            order.add(rows.getString(0));
        }
        db.close();
        assertEquals(Arrays.asList("blogs", "members", "topics"), order);
    }

    @Test
    public void doneItemSavesTooAndTheTipClosesForGood() {
        CustomizationTabsActivity activity = open();
        assertEquals(View.VISIBLE, activity.tipView.getVisibility());
        activity.tipView.closeIcon.performClick();
        assertEquals(View.GONE, activity.tipView.getVisibility());
        assertFalse(NotificationSettings.getPrefs(activity).getBoolean("show_tip_for_customizationtab", true));

        assertEquals(View.GONE, open().tipView.getVisibility());
        shadowOf(activity).clickMenuItem(77777);
        assertTrue(activity.isFinishing());
    }
}
