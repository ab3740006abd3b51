/*
 * Searches the member list with the search box's whole text when Enter is released. The key-down
 * event is passed on and only the key-up event searches, so one press starts one search. Any other
 * key returns false, so the view handles it as usual.
 */
package shared.app.core.forum.search;

import android.view.KeyEvent;
import android.view.View;

import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

/** Enter searches at once. */
public class SearchKeyListener implements View.OnKeyListener {
    public final GroupSelectMemberToMessageActivity activity;

    public SearchKeyListener(GroupSelectMemberToMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        activity.memberFragment.search(activity.searchEditText.getText().toString());
        return true;
    }
}
