/*
 * Key listener on the search field that hides the keyboard when Enter is released.
 */
package app.client.feature.settings;

import android.view.KeyEvent;
import android.view.View;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;

import core.shared.common.helper.AppUtils;

/** Enter closes the keyboard over the results. */
public class SearchKeyListener implements View.OnKeyListener {
    private final AllSubforumListActivity activity;

    public SearchKeyListener(AllSubforumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the release of Enter is handled and consumed; every other key event returns false
        // and goes on to the field.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            AppUtils.hideKeyboard(activity, activity.searchEdit);
            return true;
        }
        return false;
    }
}
