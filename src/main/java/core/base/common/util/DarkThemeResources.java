package core.base.common.util;

import android.content.Context;
import android.graphics.Color;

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

        /** Whether the forum's own theme colour is a dark one. */
        public boolean isDarkForum(TapatalkForum forum) {
            return forum.color != null && ColorUtils.calculateLuminance(Color.parseColor(forum.color)) < 0.5;
        }
    }
}
