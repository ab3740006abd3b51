package com.syledor.tapatalkpro.directory.search;

import android.os.Bundle;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/** Search; a link may pass the words (queryKeyword) and what to search (pushSearchType). */
public class TKSearchContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenViews.show(this, getString(R.string.menu_search), getIntent().getStringExtra("queryKeyword"), getIntent().getStringExtra("pushSearchType"));
    }
}
