/*
 * Tests that open real screens against `ServerTest`'s server and check the app's custom views
 * inside them. The screens covered are the home tabs and new-feed bar, the composer's font sizes,
 * saved search suggestions and the signature page's pinned list header. Each test puts data in
 * `server.data` or signs in before building the activity. It calls `settle()` after steps that
 * load from the server, so the asserts see finished loads.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.client.core.data.cache.ForumCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's views in the screens that use them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenViewsTest extends ServerTest {

    /**
     * Casts the icon's drawable to `GradientDrawable` and returns its solid colour in the default
     * state; an icon with another drawable type throws here.
     */
    private static int colour(ImageView icon) {
        return ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor();
    }

    /** The home tabs' icons show the selected tab; new topics on the server show the "new feed" bar, whose tap lists them. */
    @Test
    public void homeTabIconsAndNewFeedBar() throws Exception {
        // Only t1 exists at sign-in, so the feed starts up to date and the new-feed bar is
        // expected hidden.
        server.data.put("topics", new JSONObject().put("t1", new JSONObject().put("forum_id", 7).put("title", "New gears")));
        signIn("ann", new JSONObject().put("id", 7).put("name", "Bikes"));
        ActivityController<AccountEntryActivity> home = Robolectric.buildActivity(AccountEntryActivity.class).setup();
        settle();
        AccountEntryActivity activity = home.get();
        assertTrue(activity.feedTabIcon instanceof TabImageView);
        // The selected tab's icon is blue (0xff2092f2) and unselected ones are grey (0xff9e9e9e);
        // selecting tab 2 moves the blue to the inbox icon.
        assertEquals(0xff2092f2, colour(activity.feedTabIcon));
        activity.tabLayout.getTabAt(2).select();
        assertEquals(0xff2092f2, colour(activity.inboxTabIcon));
        assertEquals(0xff9e9e9e, colour(activity.feedTabIcon));
        activity.tabLayout.getTabAt(0).select();

        TapatalkSnackView bar = (TapatalkSnackView) activity.feedUpdateView;
        assertEquals(View.GONE, bar.getVisibility());
        server.data.getJSONObject("topics").put("t2", new JSONObject().put("forum_id", 7).put("title", "Chain oil"));
        // Adding t2 on the server and pausing then resuming the screen makes the feed check again,
        // which is what shows the bar.
        home.pause().resume();
        settle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("New posts – tap to show", bar.tipTextView.getText().toString());
        bar.performClick();
        settle();
        // The tap hides the bar and loads both topics, t1 and t2, into the feed adapter.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(2, activity.feedFragment.adapter.items.size());
    }

    /** The composer's fields take the user's font size on top of their own. */
    @Test
    public void composeFieldsFollowTheFontSizeSetting() {
        // The "Larger" setting is expected to add 4sp to each field's own base size.
        ViewsTest.largerFont();
        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, new Intent().putExtra("tapatalk_forum_id", 12)).setup().get();
        TtfTypeEditText body = (TtfTypeEditText) composer.bodyEdit;
        // Converts 4sp to pixels with the screen's metrics, because `getTextSize()` is in pixels;
        // the 0.01 tolerance absorbs float rounding.
        float extra = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, composer.getResources().getDisplayMetrics());
        assertEquals(body.baseTextSize + extra, body.getTextSize(), 0.01);
        assertEquals(((TtfTypeEditText) composer.subjectEdit).baseTextSize + extra, composer.subjectEdit.getTextSize(), 0.01);
        assertTrue(composer.findViewById(R.id.post_topic) instanceof TtfTypeButton);
    }

    /** A search is saved; the next search's field suggests it from the recent searches. */
    @Test
    public void searchFieldSuggestsSavedQueries() {
        Intent link = new Intent().putExtra("queryKeyword", "bike lights");
        TKSearchContainerActivity search = Robolectric.buildActivity(TKSearchContainerActivity.class, link).setup().get();
        // The first screen starts with "bike lights" in its Intent, and the search action saves
        // that query. The second screen has no keyword and only reads it back.
        search.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        TKSearchContainerActivity next = Robolectric.buildActivity(TKSearchContainerActivity.class).setup().visible().get();
        next.searchView.requestFocus();
        // "bik" is typed after focus, so the field's adapter filters the saved queries, and
        // exactly one match is expected.
        next.searchView.setText("bik");
        settle();
        SimpleCursorAdapter recent = (SimpleCursorAdapter) next.searchView.getAdapter();
        assertEquals(1, recent.getCount());
        assertEquals("bike lights", recent.convertToString((Cursor) recent.getItem(0)).toString());
    }

    /** The signature page's forum list keeps its section header pinned over the rows. */
    @Test
    public void signatureForumListPinsItsHeader() throws Exception {
        // Thirty copies of one forum make the list long enough to scroll away from its first row.
        signIn("ann", Collections.nCopies(30, new JSONObject().put("id", 7).put("name", "Cat lovers")).toArray(new JSONObject[0]));
        Activity activity = Robolectric.buildActivity(AdvanceSettingActivity.class, new Intent().putExtra("channel", "sig_forum_list")).setup().visible().get();
        settle();
        StickyListHeaderListView list = activity.findViewById(android.R.id.list);
        assertEquals("Your forums", ((android.widget.TextView) list.headerView).getText().toString());
        list.smoothScrollToPosition(20);
        list.setSelection(20);
        settle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        // After scrolling to row 20, the first row is no longer visible, yet the header is
        // expected at top 0 and as wide as the list.
        assertEquals(0, list.headerView.getTop());
        assertEquals(list.getWidth(), list.headerView.getWidth());
        // `ForumCache.forums` is static; clearing it keeps the 30 forums out of later tests.
        ForumCache.forums = null;
    }
}
