package app.common.base.theme;

import android.app.Activity;

import com.tapatalk.base.model.TapatalkForum;

import java.util.HashMap;
import java.util.Map;

/** The app's theme, and the forums it styles. */
public class ThemeStyle {
    /** The user's forums, by id. */
    public static final Map<Integer, TapatalkForum> forums = new HashMap<>();

    public static class Holder {
        public static final ThemeStyle INSTANCE = new ThemeStyle();
    }

    /** Keeps the changed forum for the screens it styles. */
    public void updateForum(TapatalkForum forum) {
        forums.put(forum.getId(), forum);
    }

    /** The forum is gone: it styles nothing any more. */
    public void onForumDeleted(Activity activity, TapatalkForum forum) {
        forums.remove(forum.getId());
    }
}
