package app.common.lib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.tapatalk.base.forum.ForumStatus;

import java.util.HashSet;
import java.util.Set;

import app.client.feature.theme.BackgroundStyler;
import core.base.common.util.ThemeHelper;

public class ListUtils {
    /** The subforums the user followed in this run, as "forumId/subforumId". */
    public static final Set<String> subscribedSubforums = new HashSet<>();

    public static boolean isSubscribed(int forumId, String subforumId) {
        return subscribedSubforums.contains(forumId + "/" + subforumId);
    }

    /** The colour value of the user's theme, from the light or the dark colour resource. */
    public static int resolveThemedColor(Context context, int light, int dark) {
        return ContextCompat.getColor(context, ThemeHelper.isLightTheme(context) ? light : dark);
    }

    /** The drawable of the user's theme: light or dark. */
    public static Drawable getThemedDrawable(Context context, int light, int dark) {
        return ContextCompat.getDrawable(context, resolveThemedDrawableId(context, light, dark));
    }

    /** The drawable of the user's theme: the light one or the dark one. */
    public static int resolveThemedDrawableId(Context context, int light, int dark) {
        return BackgroundStyler.getThemedResId(context, light, dark);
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

    /** Where a screen was opened from: the list's label when opened from a list. */
    public static String getOrigin(boolean fromList, String label) {
        return fromList ? label : "";
    }

    /** The user agent the app's web pages of a forum send: the system's, marked with the app and forum. */
    public static String getUserAgent(Context context, ForumStatus forumStatus) {
        return WebSettings.getDefaultUserAgent(context) + " ForumHub/" + forumStatus.getId();
    }

    public static boolean hasNetwork(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
