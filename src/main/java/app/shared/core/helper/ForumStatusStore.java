package app.shared.core.helper;

import com.tapatalk.base.forum.ForumStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The statuses of the forums loaded in this run, by forum id. */
public class ForumStatusStore {

    public static class Holder {
        public static final ForumStatusStore instance = new ForumStatusStore();
    }

    public final Map<Integer, ForumStatus> forumStatusMap = new ConcurrentHashMap<>();

    public ForumStatus getForumStatus(int forumId) {
        return forumStatusMap.get(forumId);
    }
}
