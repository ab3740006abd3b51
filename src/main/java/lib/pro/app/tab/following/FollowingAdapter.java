/*
 * Extends the shared text list so that each followed forum's row can be tapped or long-pressed.
 * The base class sets the row's name, then this adapter appends the id line to the one expanded
 * row and attaches both listeners. The fragment fills details and forumIds in the same order as
 * the rows, so an index into any of the three refers to the same forum.
 */
package lib.pro.app.tab.following;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.List;

import lib.pro.app.util.TextListAdapter;

/** The followed groups; a tapped row opens the group's home, a long-pressed one expands to show the group's id. */
public class FollowingAdapter extends TextListAdapter {
    /**
     * -1 means no row is expanded. Because a single index is kept, at most one row is expanded at
     * a time.
     */
    public int expandedPosition = -1;
    public final List<String> details = new ArrayList<>();
    public final List<Integer> forumIds = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The size check stops an expanded index left over from a longer list from reading past
        // the end of details.
        if (position == expandedPosition && position < details.size()) {
            ((TextView) holder.itemView).append("\n" + details.get(position));
        }
        // The position is read when the click happens, not when the row was bound, so a row that
        // moved since binding still opens its own forum.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), SlidingMenuActivity.class)
                .putExtra("tapatalk_forum_id", forumIds.get(holder.getAdapterPosition()))));
        holder.itemView.setOnLongClickListener(v -> {
            setExpandedPosition(holder.getAdapterPosition());
            return true;
        });
    }

    public void setExpandedPosition(int position) {
        expandedPosition = position;
        // Rebinding every row resets its text through the base class, so the row that was expanded
        // before loses its appended line.
        notifyDataSetChanged();
    }
}
