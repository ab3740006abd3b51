/*
 * Adapter over a mixed list that its owner fills through getItems. Ignored discussions become
 * two-line rows, and any other object becomes a bare progress bar row. Taps on discussion rows go
 * to listener.
 */
package app.client.feature.settings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.client.feature.model.IgnoreDiscussion;

import java.util.ArrayList;
import java.util.List;

/** Rows of ignored discussions (name and forum), and a spinner row for "loading_more". */
public class IgnoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * getItems returns this list as is, so callers change the rows directly and must notify the
     * adapter afterwards; IgnoreDialogClickListener does so after a removal.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Must be set before a discussion row is tapped.
     */
    public IgnoreAdapterListener listener;

    public IgnoreAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a discussion row and 0 is anything else, for example a loading marker at the
        // end.
        return items.get(position) instanceof IgnoreDiscussion ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = viewType == 1 ? LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false)
                : new ProgressBar(activity);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows have nothing to bind.
        if (!(items.get(position) instanceof IgnoreDiscussion)) {
            return;
        }
        IgnoreDiscussion discussion = (IgnoreDiscussion) items.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(discussion.name);
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(discussion.forumName);
        holder.itemView.setOnClickListener(v -> listener.onClick(discussion));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
