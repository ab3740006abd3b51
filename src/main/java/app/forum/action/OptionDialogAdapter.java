/*
 * Lists the option keys of a dialog so a list-based dialog can show them as rows. init fills the
 * list from the dialog type, and getCount, getItem and getItemId serve it by position. getView
 * turns each key into one text row. init must run before the adapter is shown, since the list
 * starts empty and the constructor adds nothing.
 */
package app.forum.action;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;

import java.util.ArrayList;
import java.util.List;

/** The options of a dialog of the given type; each item is an option key. */
public class OptionDialogAdapter extends BaseAdapter {

    public static final int TYPE_DEFAULT = 0;
    /** Dialog type of an ignored discussion. */
    public static final int IGNORED_DISCUSSION = 5;
    public static final String UNIGNORE = "unignore";

    private final Activity activity;
    private final int type;
    private final List<String> options = new ArrayList<>();

    public OptionDialogAdapter(Activity activity, int type, Object item, int style) {
        this.activity = activity;
        this.type = type;
    }

    public void init() {
        options.clear();
        // Only the ignored-discussion type gets an option, the single UNIGNORE key; any other type
        // leaves the list empty. Clearing first keeps a repeated init from adding the key twice.
        if (type == IGNORED_DISCUSSION) {
            options.add(UNIGNORE);
        }
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one comes from the platform's one-line list
        // layout, whose root is a TextView, which the cast relies on.
        TextView row = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        // The UNIGNORE key is shown as its localized label; any other key would be shown as its
        // raw text.
        row.setText(UNIGNORE.equals(options.get(position)) ? activity.getString(R.string.unignore_discussion) : options.get(position));
        return row;
    }
}
