/*
 * Chooses between the light and dark home looks using ThemeHelper's light-theme check. applyTheme
 * sets the activity's theme, which only takes effect if called before its views are inflated.
 * styleFab tints the floating button with the blue that matches the theme.
 */
package lib.pro.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.view.FloatingActionButton;

import core.base.common.util.ThemeHelper;

public class ThemeUtil {

    public static void applyTheme(Activity activity) {
        activity.setTheme(ThemeHelper.isLightTheme(activity) ? R.style.HomeTheme : R.style.HomeTheme_Dark);
    }

    public static void styleFab(Context context, FloatingActionButton fab) {
        fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,
                pickByTheme(context, R.color.theme_light_blue_2092f2, R.color.theme_dark_blue_1a75c2))));
    }

    /**
     * Returns light when the light theme is active and dark otherwise. The two arguments can be
     * any ids or values.
     */
    public static int pickByTheme(Context context, int light, int dark) {
        return ThemeHelper.isLightTheme(context) ? light : dark;
    }
}
