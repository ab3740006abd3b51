/*
 * Holds the state of one bring-your-own-forum link: the activity and source it came from, the
 * callback to run once its forums are cached, its request id and URL, and lists of account fields.
 */
package lib.pro.app.action;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** A bring-your-own-forum deep link: its forum accounts and the request that lists their forums. */
public class ByoLoader {
    public final Activity activity;
    public final String source;
    /**
     * ByoForumsCallback runs this after the directory's forums are added to ForumCache.
     */
    public final Runnable onLoaded;
    public String rid;
    public String url;
    /**
     * Starts as an empty string rather than null.
     */
    public String fidParam = "";
    public final List<String> forumIds = new ArrayList<>();
    public final List<String> userIds = new ArrayList<>();
    public final List<String> userNames = new ArrayList<>();
    public final List<String> passwords = new ArrayList<>();
    public final List<String> displayNames = new ArrayList<>();

    public ByoLoader(Activity activity, String source, Runnable onLoaded) {
        this.activity = activity;
        this.source = source;
        this.onLoaded = onLoaded;
    }
}
