/*
 * Loads the next page of ignored discussions as the list scrolls near its end, unless a load is
 * already running.
 */
package app.client.feature.settings;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

/** Asks for the next page when the list is scrolled near its end. */
public class IgnoreScrollListener extends RecyclerView.OnScrollListener {

    private final FeedIgnoreDiscussionActivity activity;

    public IgnoreScrollListener(FeedIgnoreDiscussionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // With 20 rows, a load starts once position 18 or later is visible. The loading flag keeps
        // repeated scroll events from starting a second request.
        if (!activity.loading && activity.layoutManager.findLastVisibleItemPosition() >= activity.adapter.getItemCount() - 2) {
            activity.loadNextPage();
        }
    }
}
