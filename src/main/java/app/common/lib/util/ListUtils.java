package app.common.lib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

import core.base.common.util.ThemeHelper;

public class ListUtils {
    /** The subforums the user followed in this run, as "forumId/subforumId". */
    public static final Set<String> subscribedSubforums = new HashSet<>();

    public static boolean isSubscribed(int forumId, String subforumId) {
        return subscribedSubforums.contains(forumId + "/" + subforumId);
    }

    /** The colour of the user's theme: light or dark. */
    public static int getThemedColor(Context context, int light, int dark) {
        return ContextCompat.getColor(context, ThemeHelper.isLightTheme(context) ? light : dark);
    }

    /** The drawable of the user's theme: light or dark. */
    public static Drawable getThemedDrawable(Context context, int light, int dark) {
        return ContextCompat.getDrawable(context, ThemeHelper.isLightTheme(context) ? light : dark);
    }

    /** A number given as text (a forum or user id), 0 when there is none. */
    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The text trimmed, "" for none. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }
}
