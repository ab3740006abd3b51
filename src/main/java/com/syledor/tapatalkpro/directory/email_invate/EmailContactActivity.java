package com.syledor.tapatalkpro.directory.email_invate;

import android.os.Bundle;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/** Invites the user's contacts by e-mail. */
public class EmailContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenViews.show(this, getString(R.string.invite_contacts_title));
    }
}
