/*
 * The test checks that queries saved through SearchRecentSuggestions come back from the
 * recent-suggestions provider registered under AUTHORITY, filtered by what the user has typed.
 */
package com.syledor.tapatalkpro.activity;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionProviderTest {

    private static final String AUTHORITY = "com.syledor.tapatalkpro.activity.SearchSuggestionProvider";

    /** A search saves its query; the field's suggestion lookup then offers it again. */
    @Test
    public void savedQueriesAreSuggested() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 1 is DATABASE_MODE_QUERIES and must match the mode the provider was set up with, or
        // the saved rows would not line up with its table.
        SearchRecentSuggestions recent = new SearchRecentSuggestions(context, AUTHORITY, 1);
        recent.saveRecentQuery("android tablets", null);
        recent.saveRecentQuery("camera", null);
        Uri lookup = Uri.parse("content://" + AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        // The queries are saved on a thread of their own.
        for (int i = 0; i < 100 && count(context, lookup, "") < 2; i++) {
            Thread.sleep(50);
        }
        // Of the two saved queries only "android tablets" matches the prefix "andr", hence a count
        // of 1.
        try (Cursor cursor = context.getContentResolver().query(lookup, null, null, new String[]{"andr"}, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("android tablets", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
        }
    }

    /**
     * The typed text goes in as the first selection argument, which the suggestion provider reads
     * as the search text.
     */
    private static int count(Context context, Uri lookup, String typed) {
        try (Cursor cursor = context.getContentResolver().query(lookup, null, null, new String[]{typed}, null)) {
            return cursor.getCount();
        }
    }
}
