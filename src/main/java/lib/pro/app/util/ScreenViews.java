/*
 * Replaces the activity's whole content with a padded vertical column holding one text view for
 * each non-null line. The column is returned so the caller can add more views to it.
 */
package lib.pro.app.util;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The plainest screen: lines of text, one under the other. */
public class ScreenViews {

    public static LinearLayout show(Activity activity, CharSequence... lines) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        for (CharSequence line : lines) {
            // Null lines are skipped, so a caller can pass optional lines without leaving blank
            // rows.
            if (line != null) {
                TextView text = new TextView(activity);
                text.setText(line);
                layout.addView(text);
            }
        }
        activity.setContentView(layout);
        return layout;
    }
}
