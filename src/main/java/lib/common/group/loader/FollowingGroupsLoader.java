/*
 * Pages through the in-memory ForumCache.forums list inside an Observable, which computes the page
 * when it is subscribed.
 */
package lib.common.group.loader;

import android.app.Activity;

import com.tapatalk.base.model.TapatalkForum;

import java.util.ArrayList;
import java.util.List;

import app.client.core.data.cache.ForumCache;
import rx.Observable;

/** The groups (forums) the user follows, a page at a time. */
public class FollowingGroupsLoader {
    public final Activity activity;

    public FollowingGroupsLoader(Activity activity) {
        this.activity = activity;
    }

    public Observable<List<TapatalkForum>> load(int page, int perPage) {
        return Observable.fromCallable(() -> {
            List<TapatalkForum> all = ForumCache.forums == null ? new ArrayList<>() : ForumCache.forums;
            // Pages start at 1: page 2 with perPage 10 covers indices 10 to 19. A page past the
            // end yields an empty list, and the sublist is copied, so the result does not change
            // with the cache.
            int from = Math.min(all.size(), (page - 1) * perPage);
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage)));
        });
    }
}
