/*
 * setData hands the adapter a list, and the drag library reorders that same list in place through
 * onMoveItem. getData therefore returns the tabs in their dragged order, ready to be saved. Every
 * row may start a drag and be dropped at any position. Item ids are built from tab ids so that
 * rows can be followed while they move.
 */
package app.client.core.forum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.forum.tab.CustomizationTabBean;

import java.util.ArrayList;

/** The forum's home tabs as rows the user drags into a new order. */
public class CustomizationTabAdapter extends RecyclerView.Adapter<CustomizationTabAdapter.TabHolder>
        implements DraggableItemAdapter<CustomizationTabAdapter.TabHolder> {
    private final Activity activity;
    private ArrayList<CustomizationTabBean> data = new ArrayList<>();

    public CustomizationTabAdapter(Activity activity) {
        this.activity = activity;
        // The draggable adapter follows rows by stable ids, and getItemId supplies them.
        setHasStableIds(true);
    }

    public void setData(ArrayList<CustomizationTabBean> tabs) {
        // A null list becomes an empty one; any other list is kept as it is, so later moves change
        // the caller's list too.
        data = tabs == null ? new ArrayList<CustomizationTabBean>() : tabs;
        notifyDataSetChanged();
    }

    /** The tabs in their current, dragged order. */
    public ArrayList<CustomizationTabBean> getData() {
        return data;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(activity.getLayoutInflater().inflate(R.layout.customization_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        holder.title.setText(data.get(position).title);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Each tab needs a non-null tabId; two tabs whose ids hash alike get the same item id.
        return data.get(position).tabId.hashCode();
    }

    @Override
    public boolean onCheckCanStartDrag(TabHolder holder, int position, int x, int y) {
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(TabHolder holder, int position) {
        // Returning null puts no limit on where a row may be dragged.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // A move is a remove followed by an insert at the target, e.g. [a, b, c] moved from 0 to 2
        // gives [b, c], then [b, c, a].
        data.add(toPosition, data.remove(fromPosition));
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // Rebinds every row once the drag ends, so each row shows its tab at its final position.
        notifyDataSetChanged();
    }

    static class TabHolder extends AbstractDraggableItemViewHolder {
        final TextView title;

        TabHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tab_title);
        }
    }
}
