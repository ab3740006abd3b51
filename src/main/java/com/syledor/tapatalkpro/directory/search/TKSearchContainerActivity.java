package com.syledor.tapatalkpro.directory.search;

import android.app.SearchManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.view.TtfTypeAutoCompleteEditText;

import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/**
 * Search; a link may pass the words (queryKeyword) and what to search (pushSearchType). Each search
 * is saved to the recent searches (SearchSuggestionProvider), which the field suggests while typing.
 */
public class TKSearchContainerActivity extends BaseActivity {
    static final String AUTHORITY = "com.syledor.tapatalkpro.activity.SearchSuggestionProvider";
    public TtfTypeAutoCompleteEditText searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = ScreenViews.show(this, getString(R.string.menu_search), getIntent().getStringExtra("pushSearchType"));
        Uri lookup = Uri.parse("content://" + AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        SimpleCursorAdapter recent = new SimpleCursorAdapter(this, android.R.layout.simple_dropdown_item_1line, null,
                new String[]{SearchManager.SUGGEST_COLUMN_QUERY}, new int[]{android.R.id.text1}, 0);
        recent.setFilterQueryProvider(text -> getContentResolver().query(lookup, null, null, new String[]{String.valueOf(text)}, null));
        recent.setCursorToStringConverter(row -> row.getString(row.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
        searchView = new TtfTypeAutoCompleteEditText(this);
        searchView.setSingleLine();
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setThreshold(1);
        searchView.setAdapter(recent);
        searchView.setText(getIntent().getStringExtra("queryKeyword"));
        searchView.setOnEditorActionListener((view, action, event) -> {
            new SearchRecentSuggestions(this, AUTHORITY, 1).saveRecentQuery(view.getText().toString().trim(), null);
            return true;
        });
        layout.addView(searchView);
    }
}
