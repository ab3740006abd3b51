package app.shared.base.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.syledor.tapatalkcrackbreey.activity.R;

import core.base.common.util.ThemeHelper;

/** Colours that follow the user's light or dark theme. */
public class DarkThemeResources {

    public static class Holder {
        public static final DarkThemeResources instance = new DarkThemeResources();
    }

    /** Tints the icons of a menu group of the screen's toolbar: dark on the light theme, white on the dark one. */
    public void applyMenuTint(Activity activity, int groupId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (item.getGroupId() == groupId && icon != null) {
                icon.mutate().setTint(ThemeHelper.isLightTheme(activity) ? Color.DKGRAY : Color.WHITE);
            }
        }
    }
}
