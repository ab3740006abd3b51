package app.client.main.forum.group;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.syledor.tapatalkpro.view.ForumUpdateOption;

import java.util.Locale;

import app.common.base.theme.ThemeStyle;

/** Saves the picked colour as the group's, then shows it in the row (swatch and hex) and the forum. */
public class ColorSelectListener {
    private final ManageGroupActivity activity;
    private final ForumUpdateOption option;

    public ColorSelectListener(ManageGroupActivity activity, ForumUpdateOption option) {
        this.activity = activity;
        this.option = option;
    }

    public void onColorSelected(int color) {
        String hex = String.format(Locale.US, "#%06X", 0xFFFFFF & color);
        activity.groupApi.update("color", hex, () -> {
            activity.tapatalkForum.color = hex;
            option.setIconBackgroundColor(color);
            option.setDescription(hex);
            ThemeStyle.Holder.INSTANCE.updateForum(activity.tapatalkForum);
        });
    }
}
