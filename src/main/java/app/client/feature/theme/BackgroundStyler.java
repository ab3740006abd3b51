package app.client.feature.theme;

import android.app.Activity;

import com.syledor.tapatalkcrackbreey.activity.R;

import core.base.common.util.ThemeHelper;

public class BackgroundStyler {

    /** Gives the screen the light or dark look the user chose; call before the views exist. */
    public static void apply(Activity activity) {
        activity.setTheme(ThemeHelper.isLightTheme(activity) ? R.style.ForumTheme_Light : R.style.ForumTheme_Dark);
    }
}
