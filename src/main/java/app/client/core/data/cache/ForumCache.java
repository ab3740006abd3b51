package app.client.core.data.cache;

import com.tapatalk.base.model.TapatalkForum;

import java.util.List;

/** The user's forums as the account server last listed them. */
public class ForumCache {
    public static List<TapatalkForum> forums;

    public static class Holder {
        public static final ForumCache instance = new ForumCache();
    }
}
