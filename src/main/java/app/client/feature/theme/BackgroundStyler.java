package app.client.feature.theme;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.syledor.tapatalkcrackbreey.activity.R;

import core.base.common.util.ThemeHelper;

/** The theme's look of screens, and of a paid (VIP) item. */
public class BackgroundStyler {

    /** Gives a screen the window background of the user's theme (before its views are made). */
    public static void apply(Activity activity) {
        activity.getWindow().setBackgroundDrawableResource(ThemeHelper.isLightTheme(activity) ? R.color.all_white : R.color.all_black);
    }

    /** The light or the dark resource, by the user's theme. */
    public static int getThemedResId(Context context, int light, int dark) {
        return ThemeHelper.isLightTheme(context) ? light : dark;
    }

    public static void apply(Context context, View view) {
        view.setBackgroundResource(R.drawable.vip_row_bg);
    }
}
