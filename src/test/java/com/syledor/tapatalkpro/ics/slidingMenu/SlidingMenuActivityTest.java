/*
 * Checks the forum's side menu screen against the in-test server. The open helpers seed forum 7
 * with a list of menu codes and user ann, start the screen for a given forum id, and settle. The
 * tests check the menu entries built from those codes, what each entry starts, and reordering
 * through the tab screen. They also cover login and logout changing the entries, web login cookies
 * reaching a web tab, and blogs filtered by category. Tests that log in clear the shared forum
 * status cache at the end.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.forum.BlogCategoryActivity;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.forum.CustomizationTabsActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogListActivity;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivityTest;
import com.syledor.tapatalkpro.net.CloudFlareWebActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.forum.ForumStatus;

import app.shared.core.helper.ForumStatusStore;
import app.client.feature.forum.pm.PMListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuActivityTest extends ServerTest {

    /**
     * Uses the default six menu codes, which produce the six entries the first test checks.
     */
    private SlidingMenuActivity open(int forumId) throws Exception {
        return open(forumId, 2002, 1028, 1026, 1029, 1035, 1011);
    }

    private SlidingMenuActivity open(int forumId, int... menu) throws Exception {
        // The server always holds forum 7, whatever forumId is passed, so passing another id opens
        // a forum the server does not know.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats").put("menu", new JSONArray(menu))
                .put("users", new JSONArray().put(new JSONObject().put("username", "ann").put("password", "secret")))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("tapatalk_forum_id", forumId);
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void listsTheForumsMenuAndEachEntryOpensItsScreen() throws Exception {
        SlidingMenuActivity activity = open(7);
        // The screen's title comes from the forum's name on the server.
        assertEquals("Cats", activity.getTitle().toString());
        LinearLayout menu = activity.menuList;
        assertEquals(6, menu.getChildCount());
        assertEquals("Home", ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals("Settings", ((TextView) menu.getChildAt(3)).getText().toString());

        menu.getChildAt(0).performClick();
        // Each click starts one activity, read back in order as the next started intent; the home
        // entry passes the forum id on.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumMenuActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(7, home.getIntExtra("tapatalk_forum_id", 0));
        menu.getChildAt(1).performClick();
        assertEquals("com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(2).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity", register.getComponent().getClassName());
        // The register entry opens the login screen with should_register set, so it shows the
        // sign-up form.
        assertTrue(register.getBooleanExtra("should_register", false));
        menu.getChildAt(3).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(4).performClick();
        assertEquals(PMListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(5).performClick();
        assertEquals(ForumSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuItemOpensTheTabOrderWithTheForumsTabsAndTheHomeShowsTheNewOrder() throws Exception {
        SlidingMenuActivity home = open(7);
        shadowOf(home).clickMenuItem(R.id.customization_tabs);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomizationTabsActivity.class.getName(), intent.getComponent().getClassName());
        CustomizationTabsActivity customize = Robolectric.buildActivity(CustomizationTabsActivity.class, intent).setup().get();
        // The tab screen lists the same six entries as the side menu, with Members second.
        assertEquals(6, customize.tabs.size());
        assertEquals("Members", customize.tabs.get(1).title);
        // Moves the first tab, Home, to the last position, shifting the other five up by one.
        customize.tabAdapter.onMoveItem(0, 5);
        // Clicks the menu item with id 77777 on the tab screen; the checks below expect the new
        // order to reach the open menu screen.
        shadowOf(customize).clickMenuItem(77777);

        String[] order = {"Members", "Register", "Settings", "Messages", "Search", "Home"};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], ((TextView) home.menuList.getChildAt(i)).getText().toString());
        }
        // A newly opened screen also starts with Members, so the new order was stored and not only
        // shown.
        assertEquals("Members", ((TextView) open(7).menuList.getChildAt(0)).getText().toString());
    }

    @Test
    public void logoutForgetsTheForumLoginAndTheMenuOffersLoginAgain() throws Exception {
        // A shorter menu of four codes; before login the test expects only two entries after
        // logIn, with "Log out" second.
        SlidingMenuActivity activity = open(7, 2002, 1027, 1026, 1032);
        ForumLoginActivityTest.logIn(7, "ann", "secret");
        assertEquals(2, activity.menuList.getChildCount());
        assertEquals("Log out", ((TextView) activity.menuList.getChildAt(1)).getText().toString());

        activity.menuList.getChildAt(1).performClick();
        ForumStatus loggedOut = ForumStatusStore.Holder.instance.getForumStatus(7);
        assertFalse(loggedOut.isLogin());
        // After logout the second entry becomes "Log in" and a "Register" entry is added, so the
        // count goes from two to three.
        assertEquals(3, activity.menuList.getChildCount());
        assertEquals("Log in", ((TextView) activity.menuList.getChildAt(1)).getText().toString());
        assertEquals("Register", ((TextView) activity.menuList.getChildAt(2)).getText().toString());
        // Clears the cache so the logged-out status for forum 7 does not carry into other tests.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
    }

    @Test
    public void anUnknownForumShowsTheNetworkError() throws Exception {
        // Forum 99 is not on the server, so loading it fails; the screen shows a toast and stays
        // open.
        SlidingMenuActivity activity = open(99);
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void entriesWithoutAScreenAreLeftOutAndTheWebTabCarriesTheCookiesOfTheWebLogin() throws Exception {
        // Forum 7 here has a web login page, a WEB tab named Shop, and a user who has a session
        // but no password.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats")
                .put("menu", new JSONArray(new int[]{1022, 1038, 1027, 1032})).put("web_login_url", "http://forum.example/login")
                .put("tabs", new JSONArray().put(new JSONObject().put("name", "WEB").put("display_name", "Shop").put("value", "http://forum.example/shop")))
                .put("users", new JSONArray().put(new JSONObject().put("username", "ann").put("session", "s1")))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("tapatalk_forum_id", 7);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        settle();
        // Of the four menu codes only one entry stays, plus nothing else until login, so two rows
        // remain with "Log in" first.
        assertEquals(2, home.menuList.getChildCount());
        assertEquals("Log in", text(home.menuList.getChildAt(0)));

        home.menuList.getChildAt(0).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        // Login goes through the forum's web page, whose address is passed as login_forum_url.
        assertEquals("http://forum.example/login", login.getStringExtra("login_forum_url"));
        // The forum's login page sets the session's cookies.
        for (String cookie : new String[]{"cf=1", "lang=en", "sid=s1"}) {
            CookieManager.getInstance().setCookie("http://forum.example/login", cookie);
        }
        // The web login screen is built from the same intent the menu started, with the forum's
        // cookies already set.
        CloudFlareWebActivity web = Robolectric.buildActivity(CloudFlareWebActivity.class, login).setup().get();
        settle();
        // Clicking its first menu item completes the login and hands the cookies back to the
        // forum.
        shadowOf(web).clickMenuItem(0);
        settle();
        // After the web login, the first entry turns into "Log out" and the Shop tab appears
        // second.
        assertEquals("Log out", text(home.menuList.getChildAt(0)));
        assertEquals("Shop", text(home.menuList.getChildAt(1)));

        home.menuList.getChildAt(1).performClick();
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("Shop", shop.getStringExtra("title"));
        assertEquals("http://forum.example/shop", shop.getStringExtra("url"));
        // The Shop screen gets the cookies as a map, and "sid" has the session value s1 set during
        // login.
        assertEquals("s1", ((Map<?, ?>) shop.getSerializableExtra("cookie")).get("sid"));
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
    }

    @Test
    public void theBlogsEntryListsTheBlogsOfThePickedCategoryAndARowOpensItsBlog() throws Exception {
        // Forum 7 has two blog categories, Roses (id 1) and Herbs (id 2), and one blog in each.
        server.data.put("blog_categories", new JSONObject().put("7", new JSONArray()
                .put(new JSONObject().put("id", "1").put("name", "Roses")).put(new JSONObject().put("id", "2").put("name", "Herbs"))));
        server.data.put("blogs", new JSONObject().put("7", new JSONArray()
                .put(new JSONObject().put("blog_id", "b1").put("title", "Rose diary").put("category_id", "1"))
                .put(new JSONObject().put("blog_id", "b2").put("title", "Mint notes").put("category_id", "2"))));
        // A menu with a single code gives one entry, the Blogs list.
        SlidingMenuActivity home = open(7, 1201);
        assertEquals("Blogs", text(home.menuList.getChildAt(0)));
        home.menuList.getChildAt(0).performClick();
        BlogListActivity blogs = Robolectric.buildActivity(BlogListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        // Before a category is picked, the list shows three children.
        assertEquals(3, blogs.list.getChildCount());

        blogs.categoryView.performClick();
        BlogCategoryActivity categories = Robolectric.buildActivity(BlogCategoryActivity.class, shadowOf(blogs).getNextStartedActivity()).setup().get();
        settle();
        // Picks the row at position 1, Herbs, in the category screen.
        categories.listView.performItemClick(null, 1, 0);
        // The pick reaches the blog list after a short delay, so the looper runs for 100 ms and
        // then settles before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
        assertEquals("Herbs", text(blogs.categoryView));
        // Filtered to Herbs the list has two children, and the one at index 1 is the Herbs blog,
        // "Mint notes".
        assertEquals(2, blogs.list.getChildCount());
        assertEquals("Mint notes", text(blogs.list.getChildAt(1)));

        blogs.list.getChildAt(1).performClick();
        Intent blog = shadowOf(blogs).getNextStartedActivity();
        assertEquals(BlogActivity.class.getName(), blog.getComponent().getClassName());
        // The opened blog gets its id b2 and forum 7 as extras.
        assertEquals("b2", blog.getStringExtra("blogId"));
        assertEquals(7, blog.getIntExtra("tapatalk_forum_id", 0));
    }
}
