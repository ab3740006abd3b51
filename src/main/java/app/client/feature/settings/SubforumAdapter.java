/*
 * Adapter for the subforum picker over a mixed list that its owner fills through getItems. String
 * items render as bold section headers that cannot be tapped, and Subforum items as plain rows
 * that report a tap to selectListener.
 */
package app.client.feature.settings;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.model.TapatalkForum;

import java.util.ArrayList;
import java.util.List;

/** The rows of the subforum picker: section headers (String) and subforums, a tap on one picks it. */
public class SubforumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<Object> items = new ArrayList<>();
    public TapatalkForum forum;
    public boolean fromAddMore;
    /**
     * Must be set before any subforum row is tapped.
     */
    public SubforumSelectListener selectListener;

    public SubforumAdapter(AllSubforumListActivity activity) {
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is a plain TextView with fixed pixel padding, and a single view type serves
        // both headers and subforums.
        TextView row = new TextView(parent.getContext());
        row.setPadding(32, 24, 32, 24);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        TextView row = (TextView) holder.itemView;
        if (item instanceof Subforum) {
            row.setText(((Subforum) item).getName());
            // Typeface and click listener are set on every bind because a recycled row may have
            // been the other kind.
            row.setTypeface(null, Typeface.NORMAL);
            row.setOnClickListener(v -> selectListener.onSubforumSelected((Subforum) item));
        } else {
            // Any item that is not a Subforum is cast to String, so items must hold only these two
            // types.
            row.setText((String) item);
            row.setTypeface(null, Typeface.BOLD);
            row.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
