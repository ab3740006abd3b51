/* Stand-in for Google sign-in: the Google account the user connected; with no Google service here, signing out forgets it. */
package lib.pro.app.signin.helper;

import android.app.Activity;

public class GoogleSignInHelper {
    public final Activity activity;

    public GoogleSignInHelper(Activity activity) {
        this.activity = activity;
    }

    public void signOut() {
        activity.getSharedPreferences("google_signin", 0).edit().clear().apply();
    }
}
