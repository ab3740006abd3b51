package lib.pro.app.action.profile;

import android.app.Activity;

/** Fetches the user's Kin tasks. */
public class KinTaskFetcher {
    public final Activity activity;

    public KinTaskFetcher(Activity activity) {
        this.activity = activity;
    }
}
