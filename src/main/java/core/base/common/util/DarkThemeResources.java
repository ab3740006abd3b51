package core.base.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.model.TapatalkForum;

import app.base.core.helper.ActivityContext;

/** Colours of the user's theme. */
public class DarkThemeResources {

    public static class Holder {
        public static final Holder INSTANCE = new Holder();

        public int getTextColor(Context context) {
            return ContextCompat.getColor(context, ThemeHelper.isLightTheme(context) ? R.color.all_black : R.color.all_white);
        }

        public int getAuthorTextColor(ActivityContext activity) {
            return ContextCompat.getColor(activity.getContext(), R.color.group_post_author_text_color);
        }

        /** A row's background in the theme's colour; pressed, it darkens unless plain. */
        public Drawable getItemBackground(Context context, boolean plain) {
            int color = ThemeHelper.isLightTheme(context) ? Color.WHITE : ContextCompat.getColor(context, R.color.dark_bg_color);
            StateListDrawable background = new StateListDrawable();
            if (!plain) {
                background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.LTGRAY));
            }
            background.addState(new int[0], new ColorDrawable(color));
            return background;
        }

        /** The forum's theme colour ("#RRGGBB"), else the app's blue. */
        public int getPrimaryColor(TapatalkForum forum) {
            try {
                return Color.parseColor(forum.getColor());
            } catch (RuntimeException e) {
                return 0xFF1E88E5;
            }
        }

        /** The colour the picker starts at: the forum's. */
        public int getPickerColor(TapatalkForum forum) {
            return getPrimaryColor(forum);
        }

        /** Whether the forum's own theme colour is a dark one. */
        public boolean isDarkForum(TapatalkForum forum) {
            return forum.color != null && ColorUtils.calculateLuminance(Color.parseColor(forum.color)) < 0.5;
        }
    }
}
