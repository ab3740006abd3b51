package lib.pro.app.tab.forum;

import com.tapatalk.base.model.TapatalkForum;

import java.util.ArrayList;

/** The forum list shown last, kept while the app runs. */
public class ForumListCache {
    public static ArrayList<TapatalkForum> cachedForums = new ArrayList<>();
}
