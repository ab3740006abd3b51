package app.client.feature.theme;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkcrackbreey.activity.R;

import core.base.common.util.ThemeHelper;

/** Gives a screen the window background of the user's theme. */
public class BackgroundStyler {

    public static void apply(Activity activity) {
        activity.getWindow().setBackgroundDrawableResource(ThemeHelper.isLightTheme(activity) ? R.color.all_white : R.color.all_black);
    }

    /** The light or the dark variant of a resource, by the user's theme. */
    public static int getThemedResId(Context context, int light, int dark) {
        return ThemeHelper.isLightTheme(context) ? light : dark;
    }
}
