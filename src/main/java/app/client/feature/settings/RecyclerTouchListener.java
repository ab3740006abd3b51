/*
 * Hides the keyboard over the search field whenever the subforum list is touched.
 */
package app.client.feature.settings;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;

import core.shared.common.helper.AppUtils;

/** A touch on the list closes the keyboard. */
public class RecyclerTouchListener implements View.OnTouchListener {
    private final AllSubforumListActivity activity;

    public RecyclerTouchListener(AllSubforumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        AppUtils.hideKeyboard(activity, activity.searchEdit);
        // Returning false leaves the touch unconsumed, so the list still scrolls and its rows
        // still take taps.
        return false;
    }
}
