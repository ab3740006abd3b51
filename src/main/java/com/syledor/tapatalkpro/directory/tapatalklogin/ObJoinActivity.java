package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.view.TtfTypeButton;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.tapatalk.base.config.TIDSignActionType;

import base.BaseActivity;
import app.client.core.task.SignInTask;
import app.signin.helper.NormalSignInCallback;
import app.signin.helper.SignInHelper;
import lib.pro.app.util.ScreenViews;

/** Signs in with a name and password (extra "from": the screen that sent the user here). */
public class ObJoinActivity extends BaseActivity {
    public EditText usernameView;
    public EditText passwordView;

    public static void start(Activity activity, String from, Bundle extras) {
        Intent intent = new Intent(activity, ObJoinActivity.class).putExtra("from", from);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = ScreenViews.show(this, getString(R.string.join_title));
        usernameView = new TtfTypeEditText(this);
        usernameView.setHint(R.string.username);
        layout.addView(usernameView);
        passwordView = new TtfTypeEditText(this);
        passwordView.setHint(R.string.password);
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordView);
        Button signIn = new TtfTypeButton(this);
        signIn.setText(R.string.sign_in);
        signIn.setOnClickListener(v -> signIn());
        layout.addView(signIn);
    }

    /** A successful sign-in opens the home screen; a failed one shows its error (SignInHelper). */
    public void signIn() {
        SignInTask task = new SignInTask(this);
        task.callback = new NormalSignInCallback(new SignInHelper(this), TIDSignActionType.SIGN_IN, (success, response) -> {
            if (success) {
                SignInHelper.handleProfileSaved(this, false);
                finish();
            }
        });
        task.signIn(usernameView.getText().toString(), passwordView.getText().toString());
    }
}
