/*
 * Builds the signed-out start screen in code: ScreenViews.show supplies a titled vertical layout,
 * and two buttons are added to it in order, so get started sits above sign in. Get started hands
 * off to SignInHelper's account entry; sign in opens ObJoinActivity with the
 * "data_from_onboarding" tag and a null third argument.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import base.BaseActivity;
import app.signin.helper.SignInHelper;
import lib.pro.app.util.ScreenViews;

/** The start for a user without an account (after signing out): go on as a guest, or sign in. */
public class ObEntryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = ScreenViews.show(this, getString(R.string.onboarding_title));
        Button start = new Button(this);
        start.setText(R.string.get_started);
        start.setOnClickListener(v -> SignInHelper.openAccountEntry(this));
        layout.addView(start);
        Button signIn = new Button(this);
        signIn.setText(R.string.sign_in);
        signIn.setOnClickListener(v -> ObJoinActivity.start(this, "data_from_onboarding", null));
        layout.addView(signIn);
    }
}
