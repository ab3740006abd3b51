package com.syledor.tapatalkpro.activity;

import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;

@Deprecated
public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public SearchSuggestionProvider() {
        // The authority string must match the one declared for this provider. In
        // DATABASE_MODE_QUERIES only the query text is stored.
        setupSuggestions("com.syledor.tapatalkpro.activity.SearchSuggestionProvider", DATABASE_MODE_QUERIES);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
