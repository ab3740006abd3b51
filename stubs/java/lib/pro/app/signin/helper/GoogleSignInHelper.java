/* Stand-in for Google sign-in: the Google account the user connected; with no Google service here, signing out forgets it. */
package lib.pro.app.signin.helper;

import android.app.Activity;
import android.content.Context;

public class GoogleSignInHelper {
    public final Activity activity;

    public GoogleSignInHelper(Activity activity) {
        this.activity = activity;
    }

    public void signOut() {
        activity.getSharedPreferences("google_signin", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
