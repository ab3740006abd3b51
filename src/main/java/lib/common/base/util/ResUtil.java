/*
 * Static helpers for permission checks that ask for a missing permission on the spot, icon lookup
 * with dark-theme tinting, forum id parsing, and a light/dark pick through ThemeHelper.
 */
package lib.common.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import core.base.common.util.ThemeHelper;

public class ResUtil {

    /** True when storage may be read; otherwise asks for it (request 2). */
    public static boolean checkStoragePermission(Activity activity) {
        return checkPermission(activity, "android.permission.READ_EXTERNAL_STORAGE", 2);
    }

    /** True when the location may be read; otherwise asks for it (request 1). */
    public static boolean checkLocationPermission(Activity activity) {
        return checkPermission(activity, "android.permission.ACCESS_FINE_LOCATION", 1);
    }

    private static boolean checkPermission(Activity activity, String permission, int requestCode) {
        // A false answer only means the request was shown. The user's choice arrives later in the
        // activity's onRequestPermissionsResult under the request code.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    public static Drawable getIconDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** The icon, in white on the dark theme. */
    public static Drawable getThemedIcon(Context context, int resId) {
        // mutate keeps the tint from spreading to other drawables loaded from the same resource,
        // which otherwise share state.
        Drawable icon = ContextCompat.getDrawable(context, resId).mutate();
        if (!ThemeHelper.isLightTheme(context)) {
            icon.setTint(Color.WHITE);
        }
        return icon;
    }

    public static int parseForumId(String forumId) {
        try {
            // Non-numeric, empty, null or out-of-range input gives 0: "12" parses to 12, and "12a"
            // gives 0.
            return Integer.parseInt(forumId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Object getValueByTheme(Context context, Object light, Object dark) {
        // Returns one of the two objects as it is; the caller casts it back to the type it passed.
        return ThemeHelper.isLightTheme(context) ? light : dark;
    }
}
