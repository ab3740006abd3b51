/*
 * Empties the search field; the text watcher then hides the clear button and restores the full
 * subforum list.
 */
package app.client.feature.settings;

import android.view.View;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;

/** Clears the search, which brings the full list back. */
public class SearchClearListener implements View.OnClickListener {
    private final AllSubforumListActivity activity;

    public SearchClearListener(AllSubforumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchEdit.setText("");
    }
}
