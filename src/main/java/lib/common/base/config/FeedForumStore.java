package lib.common.base.config;

import android.content.Context;

import com.tapatalk.base.model.TapatalkForum;

import java.util.ArrayList;
import java.util.List;

import app.client.core.data.cache.ForumCache;
import app.common.base.prefs.cache.CacheUtil;

/** The forums whose posts the feed shows: those picked, else all of the user's forums. */
public class FeedForumStore {
    public final List<String> entries = new ArrayList<>();

    public static class Holder {
        public static final FeedForumStore instance = new FeedForumStore();
    }

    public ArrayList<String> getForumIds(Context context) {
        ArrayList<String> ids = new ArrayList<>(entries);
        if (ForumCache.forums == null) {
            // After a restart: the forums as the account server last listed them, saved at sign-in.
            ForumCache.forums = (List<TapatalkForum>) CacheUtil.load(CacheUtil.getForumCacheKey(context));
        }
        if (ids.isEmpty() && ForumCache.forums != null) {
            for (TapatalkForum forum : ForumCache.forums) {
                ids.add(String.valueOf(forum.getId()));
            }
        }
        return ids;
    }
}
