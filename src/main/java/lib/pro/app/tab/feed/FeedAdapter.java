package lib.pro.app.tab.feed;

import lib.pro.app.util.TextListAdapter;

/** The feed's rows. */
public class FeedAdapter extends TextListAdapter {

    public void clearItems() {
        items.clear();
    }
}
