/*
 * Drives BlogCategoryActivity, which shows blog categories from the disk cache first and then from
 * the stub server. A tap on a category posts an update event on the default EventBus and finishes
 * the activity. The test's own subscriber collects those events. The cache key is the category URL
 * that is also passed in the intent.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Intent;
import android.widget.ListView;

import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.bean.BlogListItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.common.base.cache.disk.DiskCacheManager;
import lib.common.base.util.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlogCategoryActivityTest extends ServerTest {
    /**
     * This URL is both the intent extra and the disk cache key, so what the test writes under it
     * is what the activity reads, and it is what the check reads back.
     */
    private static final String URL = "https://apis.forumhub.example/api/blog/categories?fid=7";
    /**
     * Fills only while this test object is registered on EventBus, which is just around the tap.
     */
    private final List<Event> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Event event) {
        events.add(event);
    }

    private static BlogCategoryActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlogCategoryActivity.class)
                .putExtra("category_url", URL).putExtra("tapatalk_forum_id", 7).putExtra("select_position", 0);
        return Robolectric.buildActivity(BlogCategoryActivity.class, intent).setup().get();
    }

    /**
     * Reads the category name straight from the adapter at a position, so no layout pass is
     * needed.
     */
    private static String row(BlogCategoryActivity activity, int position) {
        return ((BlogListItem) activity.adapter.getItem(position)).getCategoryName();
    }

    @Test
    public void cachedThenFetchedCategoriesAndATapPicksOne() throws Exception {
        BlogListItem cached = new BlogListItem();
        cached.setCategoryName("Old roses");
        ArrayList<BlogListItem> list = new ArrayList<>();
        list.add(cached);
        DiskCacheManager.get(RuntimeEnvironment.getApplication()).write(URL, list);
        // With the stub data removed, the fetch returns nothing and the list must come from the
        // cache seeded just above.
        server.data.remove("blog_categories");
        // An empty answer keeps the cached list.
        BlogCategoryActivity activity = open();
        settle();
        assertEquals("Old roses", row(activity, 0));

        // The categories are keyed by "7", matching fid=7 in the URL and the forum id extra, so a
        // second launch replaces the cached row with Roses and Herbs.
        server.data.put("blog_categories", new JSONObject().put("7", new JSONArray()
                .put(new JSONObject().put("id", "1").put("name", "Roses")).put(new JSONObject().put("id", "2").put("name", "Herbs"))));
        activity = open();
        settle();
        assertEquals("Herbs", row(activity, 1));

        EventBus.getDefault().register(this);
        ListView listView = activity.listView;
        // Position 1 is Herbs, and the main looper is idled for 100 ms so that the posted event
        // reaches the subscriber before it is unregistered.
        listView.performItemClick(null, 1, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        EventBus.getDefault().unregister(this);
        assertEquals("com.syledor.tapatalkpro.activity|update_bloglist", events.get(0).getName());
        assertEquals("Herbs", ((BlogListItem) events.get(0).getParams().get("bloglistItem")).getCategoryName());
        assertTrue(activity.isFinishing());
        // The fetched list of two categories has replaced the single cached one in the disk cache.
        assertEquals(2, ((List<?>) DiskCacheManager.get(activity).read(URL)).size());
    }

    @Test
    public void tappingTheLoadingFooterDoesNothing() {
        // Without stub data the loading footer stays in the list, so tapping it at position 0 must
        // neither pick anything nor finish the activity.
        server.data.remove("blog_categories");
        BlogCategoryActivity activity = open();
        assertEquals("All categories", activity.getSupportActionBar().getTitle().toString());
        activity.onItemClick(activity.listView, activity.loadingView, 0, 0);
        assertFalse(activity.isFinishing());
    }
}
