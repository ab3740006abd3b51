/*
 * Makes the search field's cursor visible when the field is touched.
 */
package app.client.feature.settings;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;

/** A touch on the search field shows its cursor. */
public class SearchTouchListener implements View.OnTouchListener {
    private final AllSubforumListActivity activity;

    public SearchTouchListener(AllSubforumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.searchEdit.setCursorVisible(true);
        // Returning false lets the field handle the touch too, so it still takes focus and places
        // the cursor.
        return false;
    }
}
