/*
 * Filters the picker's subforums each time the text changes, keeping those whose name contains the
 * trimmed text, ignoring case. The clear button shows only while there is a query.
 */
package app.client.feature.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.tapatalk.base.cache.dao.entity.Subforum;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Searches the subforums by name as the text changes: the matches replace the rows (through the
 * screen's handler); no text brings the full list back.
 */
public class SearchTextWatcher implements TextWatcher {
    private final AllSubforumListActivity activity;

    public SearchTextWatcher(AllSubforumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // For example, " News " becomes news and matches a subforum named Site News.
        String query = text.toString().trim().toLowerCase(Locale.ROOT);
        // INVISIBLE rather than GONE keeps the button's space, so the field does not shift.
        activity.findViewById(R.id.exploresearch_clear).setVisibility(query.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        if (query.isEmpty()) {
            activity.noResultView.setVisibility(View.GONE);
            activity.refreshList();
            return;
        }
        ArrayList<Subforum> found = new ArrayList<>();
        // Searches the full subforum list rather than the rows shown, so each change filters from
        // scratch.
        for (Subforum sub : activity.subforums) {
            if (sub.getName().toLowerCase(Locale.ROOT).contains(query)) {
                found.add(sub);
            }
        }
        // The rows are cleared now, and the matches, possibly none, are handed to the handler as
        // message 0 to fill them.
        activity.adapter.getItems().clear();
        activity.handler.sendMessage(activity.handler.obtainMessage(0, found));
    }
}
