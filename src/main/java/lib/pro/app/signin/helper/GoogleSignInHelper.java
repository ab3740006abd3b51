package lib.pro.app.signin.helper;

import android.app.Activity;

/** The Google account the user connected; there is no Google sign-in service here, so signing out forgets it. */
public class GoogleSignInHelper {
    public final Activity activity;

    public GoogleSignInHelper(Activity activity) {
        this.activity = activity;
    }

    public void signOut() {
        activity.getSharedPreferences("google_signin", 0).edit().clear().apply();
    }
}
