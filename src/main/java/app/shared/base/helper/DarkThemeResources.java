package app.shared.base.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.model.TapatalkForum;

import core.base.common.util.ThemeHelper;

/** Colours that follow the user's light or dark theme. */
public class DarkThemeResources {

    public static class Holder {
        public static final DarkThemeResources instance = new DarkThemeResources();
    }

    private static int text(Context context) {
        return ThemeHelper.isLightTheme(context) ? Color.DKGRAY : Color.WHITE;
    }

    public Drawable getDrawable(Context context, int drawable) {
        return getIcon(context, drawable);
    }

    public int getTextColor(Context context) {
        return text(context);
    }

    /** Whether the forum brings its own theme colour. */
    public boolean isForumThemed(TapatalkForum forum) {
        return forum != null && forum.color != null;
    }

    /** A drawable tinted for the theme. */
    public Drawable getIcon(Context context, int drawable) {
        Drawable icon = ContextCompat.getDrawable(context, drawable).mutate();
        icon.setTint(text(context));
        return icon;
    }

    public int getTabBackgroundColor(Activity activity) {
        return ThemeHelper.isLightTheme(activity) ? Color.WHITE : ContextCompat.getColor(activity, R.color.dark_bg_color);
    }

    public int getSelectedTabTextColor(Activity activity) {
        return ContextCompat.getColor(activity, R.color.tab_selected_text);
    }

    public int getTabTextColor(Activity activity) {
        return ThemeHelper.isLightTheme(activity) ? Color.GRAY : Color.LTGRAY;
    }

    /** The selected tab's underline in the selected text colour. */
    public void styleTabLayout(Activity activity, TabLayout tabLayout) {
        tabLayout.setSelectedTabIndicatorColor(getSelectedTabTextColor(activity));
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
                icon.mutate().setTint(text(activity));
            }
        }
    }
}
