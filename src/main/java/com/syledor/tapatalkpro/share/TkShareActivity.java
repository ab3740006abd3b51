package com.syledor.tapatalkpro.share;

import android.content.Intent;
import android.os.Bundle;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/** Shares what another screen sends (ACTION_SEND, e.g. a picked photo) into a forum post. */
public class TkShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenViews.show(this, getString(R.string.share_title), String.valueOf(getIntent().getParcelableExtra(Intent.EXTRA_STREAM)));
    }
}
