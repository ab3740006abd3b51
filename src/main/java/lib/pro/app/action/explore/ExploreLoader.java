package lib.pro.app.action.explore;

import android.app.Activity;

/** Preloads the explore page from the API server into the disk cache. */
public class ExploreLoader {
    public final Activity activity;

    public ExploreLoader(Activity activity) {
        this.activity = activity;
    }
}
