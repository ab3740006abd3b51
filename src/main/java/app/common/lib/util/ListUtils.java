package app.common.lib.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import core.base.common.util.ThemeHelper;

public class ListUtils {

    /** The drawable of the user's theme: the light one or the dark one. */
    public static int resolveThemedDrawableId(Context context, int light, int dark) {
        return ThemeHelper.isLightTheme(context) ? light : dark;
    }

    /** The colour value of the user's theme, from the light or the dark colour resource. */
    public static int resolveThemedColor(Context context, int light, int dark) {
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
