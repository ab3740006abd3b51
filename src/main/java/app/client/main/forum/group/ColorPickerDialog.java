/*
 * Single-choice dialog over a fixed palette: tapping an entry closes the dialog and passes that
 * entry's ARGB value to the ColorSelectListener.
 */
package app.client.main.forum.group;

import android.app.Activity;
import android.app.AlertDialog;

import com.syledor.tapatalkcrackbreey.activity.R;

/** Picks a group colour from the palette (the current one checked) and hands it to the listener. */
public class ColorPickerDialog {
    /**
     * Entry i must match entry i of the group_colors name array, because the tapped index picks
     * from this array.
     */
    public static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFFFB8C00, 0xFF8E24AA, 0xFF546E7A};

    private final Activity activity;
    private final ColorSelectListener listener;

    public ColorPickerDialog(Activity activity, ColorSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(int color, boolean cancelable) {
        // Stays -1 when the colour is not in the palette, which leaves no item checked; for
        // example, 0xFF43A047 gives index 1.
        int checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            checked = COLORS[i] == color ? i : checked;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.group_primary_color).setCancelable(cancelable)
                .setSingleChoiceItems(activity.getResources().getStringArray(R.array.group_colors), checked, (dialog, which) -> {
                    // Choosing an entry closes the dialog at once, with no confirm button.
                    dialog.dismiss();
                    listener.onColorSelected(COLORS[which]);
                }).show();
    }
}
