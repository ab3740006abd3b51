/*
 * Covers the blog screen. openBlog() builds a BlogListItem for a blog in forum "7", lets it start
 * the blog screen from a plain activity, and builds BlogActivity from that started intent. The
 * tests check the entries fetched from the server's blog_entries, the empty state for a blog with
 * no entries, and Back after the screen was opened from a push.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlogActivityTest extends ServerTest {

    private static BlogActivity openBlog(String blogId) {
        Activity list = Robolectric.setupActivity(Activity.class);
        BlogListItem item = new BlogListItem();
        item.setBlogId(blogId);
        item.setBlogTitle("Garden diary");
        item.setTapatalkForumId("7");
        // openBlog starts an activity rather than returning one. The forum id given as the string
        // "7" arrives as int extra 7, which the next lines check.
        item.openBlog(list, true);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(7, started.getIntExtra("tapatalk_forum_id", 0));
        return Robolectric.buildActivity(BlogActivity.class, started).setup().get();
    }

    @Test
    public void openBlogShowsItsEntries() throws Exception {
        server.data.put("blog_entries", new JSONObject().put("b1", new JSONArray()
                .put(new JSONObject().put("title", "Spring").put("content", "Tulips are up"))));
        BlogActivity activity = openBlog("b1");
        // Settled before reading, so the entries requested by the fragment are in the list.
        settle();
        assertEquals("Garden diary", activity.blogFragment.title.getText().toString());
        ListView list = activity.blogFragment.listView;
        // The first entry sits at adapter position 1 and shows its title and content joined by a
        // newline.
        assertEquals("Spring\nTulips are up", list.getAdapter().getItem(1));
        // The request for entries carries the blog id as blog_id.
        assertEquals("b1", server.requestsTo("/api/blog/entries").get(0).params.get("blog_id"));
    }

    @Test
    public void aBlogWithoutEntriesShowsTheEmptyState() {
        // The server data has no entries for "none", so the fragment shows its empty-state
        // message.
        BlogActivity activity = openBlog("none");
        settle();
        TextView message = activity.blogFragment.root.findViewById(R.id.message_text);
        assertEquals("No topics yet", message.getText().toString());
    }

    @Test
    public void backAfterAPushGoesToTheHomeFeed() {
        // A push intent carries only blogId and isFromPush, with no forum id.
        Intent push = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BlogActivity.class)
                .putExtra("blogId", "b1").putExtra("isFromPush", true);
        BlogActivity activity = Robolectric.buildActivity(BlogActivity.class, push).setup().get();
        // Back from a push starts the account entry screen instead of just closing. It also stores
        // tab_feed as the last home tab and finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("tab_feed", PreferenceManager.getDefaultSharedPreferences(activity).getString("app_home_last_visit_tab", null));
        assertTrue(activity.isFinishing());
    }
}
