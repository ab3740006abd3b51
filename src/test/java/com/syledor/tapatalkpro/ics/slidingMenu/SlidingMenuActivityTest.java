package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.forum.CustomizationTabsActivity;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.tapatalk.base.forum.tab.CustomizationTabBean;

import java.util.ArrayList;
import java.util.Arrays;

import app.client.feature.forum.pm.PMListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuActivityTest extends ServerTest {

    private SlidingMenuActivity open(int forumId) throws Exception {
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats")
                .put("menu", new JSONArray().put(2002).put(1028).put(1026).put(1029).put(1035).put(1011))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("tapatalk_forum_id", forumId);
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void listsTheForumsMenuAndEachEntryOpensItsScreen() throws Exception {
        SlidingMenuActivity activity = open(7);
        assertEquals("Cats", activity.getTitle().toString());
        LinearLayout menu = activity.menuList;
        assertEquals(6, menu.getChildCount());
        assertEquals("Home", ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals("Settings", ((TextView) menu.getChildAt(3)).getText().toString());

        menu.getChildAt(0).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumMenuActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(7, home.getIntExtra("tapatalk_forum_id", 0));
        menu.getChildAt(1).performClick();
        assertEquals("com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(2).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity", register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("should_register", false));
        menu.getChildAt(3).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(4).performClick();
        assertEquals(PMListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(5).performClick();
        assertEquals(ForumSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuComesInTheOrderTheUserSaved() throws Exception {
        open(7);
        ArrayList<CustomizationTabBean> tabs = new ArrayList<>(Arrays.asList(new CustomizationTabBean("1029", "Settings"),
                new CustomizationTabBean("1035", "Messages")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizationTabsActivity.class)
                .putExtra("tapatalk_forum_id", 7).putExtra("customtablist", tabs);
        CustomizationTabsActivity customize = Robolectric.buildActivity(CustomizationTabsActivity.class, intent).setup().get();
        customize.tabAdapter.onMoveItem(0, 1);
        shadowOf(customize).clickMenuItem(77777);

        LinearLayout menu = open(7).menuList;
        String[] order = {"Messages", "Settings", "Home", "Members", "Register"};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], ((TextView) menu.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void anUnknownForumShowsTheNetworkError() throws Exception {
        SlidingMenuActivity activity = open(99);
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
