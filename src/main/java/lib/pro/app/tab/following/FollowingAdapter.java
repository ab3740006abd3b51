package lib.pro.app.tab.following;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lib.pro.app.util.TextListAdapter;

/** The followed groups; a tapped row expands to show the group's id. */
public class FollowingAdapter extends TextListAdapter {
    public int expandedPosition = -1;
    public final List<String> details = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position == expandedPosition && position < details.size()) {
            ((TextView) holder.itemView).append("\n" + details.get(position));
        }
        holder.itemView.setOnClickListener(v -> setExpandedPosition(holder.getAdapterPosition()));
    }

    public void setExpandedPosition(int position) {
        expandedPosition = position;
        notifyDataSetChanged();
    }
}
