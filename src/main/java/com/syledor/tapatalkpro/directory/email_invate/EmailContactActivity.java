/*
 * Shows the invite screen: the invite message from default shared preferences (key invite_message,
 * or the settings_invite_default string when unset) under a title, and a button that sends it.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/** Invites the user's contacts by e-mail, with the invite message of the settings. */
public class EmailContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = PreferenceManager.getDefaultSharedPreferences(this).getString("invite_message", getString(R.string.settings_invite_default));
        Button invite = new Button(this);
        invite.setText(R.string.invite_send);
        // ACTION_SENDTO with a bare mailto: URI offers e-mail apps; the message goes in EXTRA_TEXT
        // and no recipient is set.
        invite.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_TEXT, message)));
        ScreenViews.show(this, getString(R.string.invite_contacts_title), message).addView(invite);
    }
}
