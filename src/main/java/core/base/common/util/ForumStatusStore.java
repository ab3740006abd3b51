package core.base.common.util;

import com.tapatalk.base.forum.ForumStatus;

import java.util.HashMap;
import java.util.Map;

/** The forums opened in this run of the app, by forum id. */
public class ForumStatusStore {
    public final Map<Integer, ForumStatus> forumStatusMap = new HashMap<>();

    public static class Holder {
        public static final ForumStatusStore INSTANCE = new ForumStatusStore();
    }

    public ForumStatus getForumStatus(int forumId) {
        return forumStatusMap.get(forumId);
    }
}
