package app.client.feature.forum.search;

import base.BaseActivity;

/** The forum search of a screen. */
public class SearchHelper {
    public final BaseActivity activity;

    public SearchHelper(BaseActivity activity) {
        this.activity = activity;
    }
}
