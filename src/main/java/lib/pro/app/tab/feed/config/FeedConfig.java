package lib.pro.app.tab.feed.config;

import androidx.recyclerview.widget.RecyclerView;

/** The feed's shared view pools (the feed list's rows, its cards' rows). */
public class FeedConfig {
    public RecyclerView.RecycledViewPool firstPool = new RecyclerView.RecycledViewPool();
    public RecyclerView.RecycledViewPool secondPool = new RecyclerView.RecycledViewPool();

    public static class Holder {
        public static final FeedConfig instance = new FeedConfig();
    }
}
