package app.client.core.account.forum.login;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.forum.ForumStatus;

/** Asks a guest to log in to the forum; Log in opens the forum's login screen. */
public class LoginPrompter {
    static final String LOGIN_SCREEN = "com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity";
    private final Activity activity;

    public LoginPrompter(Activity activity) {
        this.activity = activity;
    }

    /** then: what to do after logging in (not used yet). */
    public AlertDialog show(ForumStatus forumStatus, Object then) {
        return new AlertDialog.Builder(activity).setMessage(R.string.login_to_forum)
                .setPositiveButton(R.string.login, (dialog, which) -> activity.startActivity(new Intent()
                        .setClassName(activity, LOGIN_SCREEN).putExtra("tapatalk_forum_id", forumStatus.getId())))
                .setNegativeButton(R.string.cancel, null).show();
    }
}
