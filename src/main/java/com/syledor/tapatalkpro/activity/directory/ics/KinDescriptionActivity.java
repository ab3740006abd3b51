/*
 * Shows a static description screen: applies the background style, inflates the layout, installs
 * the toolbar and titles it with common_what_is_kin.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;

import com.syledor.tapatalkcrackbreey.activity.R;

import app.client.feature.theme.BackgroundStyler;
import base.BaseActivity;

public class KinDescriptionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackgroundStyler.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tk_layout_activity_kin_description);
        setToolbar(findViewById(R.id.toolbar));
        // getSupportActionBar can return null, so the title is set only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.common_what_is_kin);
        }
    }
}
