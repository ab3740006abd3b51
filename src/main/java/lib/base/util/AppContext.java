package lib.base.util;

import com.tapatalk.base.forum.ForumStatus;

import java.util.Map;

import app.shared.core.helper.ForumStatusStore;

/** The app's state: the forums opened in this run (manager), by forum id. */
public class AppContext {
    public static final AppContext holder = new AppContext();
    public final Map<Integer, ForumStatus> manager = ForumStatusStore.Holder.instance.forumStatusMap;
}
