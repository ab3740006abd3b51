package app.common.lib.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.tapatalk.base.forum.ForumStatus;

public class ListUtils {

    /** The user agent the app's web pages of a forum send: the system's, marked with the app and forum. */
    public static String getUserAgent(Context context, ForumStatus forumStatus) {
        return WebSettings.getDefaultUserAgent(context) + " ForumHub/" + forumStatus.getId();
    }

    public static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
