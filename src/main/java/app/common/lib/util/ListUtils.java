package app.common.lib.util;

import android.content.Context;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.tapatalk.base.forum.ForumStatus;

import core.base.common.util.ThemeHelper;

public class ListUtils {

    /** The user agent the app's web pages of a forum send: the system's, marked with the app and forum. */
    public static String getUserAgent(Context context, ForumStatus forumStatus) {
        return WebSettings.getDefaultUserAgent(context) + " ForumHub/" + forumStatus.getId();
    }

    /** The light or the dark colour, by the user's theme. */
    public static int getThemeColor(Context context, int light, int dark) {
        return ContextCompat.getColor(context, ThemeHelper.isLightTheme(context) ? light : dark);
    }

    public static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
