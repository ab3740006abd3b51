/*
 * Lists a poll in a RecyclerView: row 0 is the title, rows 1..n are the options as checkable rows,
 * and one progress row is added at the end while loading. setPoll derives the poll's state flags
 * and fills selectedOptions from the user's earlier votes. A tap goes through pick, which toggles
 * a row within the poll's choice limit, redraws and notifies the listener. Stored positions are
 * adapter positions, one more than the option index, because the title takes row 0.
 */
package core.app.feature.forum.poll;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tapatalk.postlib.model.Poll;

import java.util.ArrayList;
import java.util.List;

/**
 * A poll: its title, then one row per option with its votes; a tap picks an option (one, or up to
 * the poll's maximum) and tells the listener. selectedOptions holds the picked rows' positions.
 */
public class PollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Listener {
        /** An option was picked or unpicked (selectedOptions tells which are picked). */
        void onOptionPicked();
    }

    private final Activity activity;
    /**
     * End of the poll in seconds since the epoch, compared with the current time in seconds in
     * setPoll.
     */
    private final long pollEndTime;
    private Poll poll;
    private boolean loading;
    public Listener listener;
    /**
     * Adapter positions of the picked rows; option index i is stored as i + 1.
     */
    public final List<Integer> selectedOptions = new ArrayList<>();
    public boolean isOpen;
    public boolean hasVoted;
    public boolean isEnded;
    public boolean isMultiChoice;
    public boolean isRevotable;

    public PollAdapter(Activity activity, long pollEndTime, Poll poll) {
        this.activity = activity;
        this.pollEndTime = pollEndTime;
        setPoll(poll);
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
        // Ended only when the length is positive and the end time has passed. For example,
        // pollEndTime 1000 at a current time of 1000 s counts as ended, while a length of 0 never
        // ends.
        isEnded = poll.getLength() > 0 && System.currentTimeMillis() / 1000 >= pollEndTime;
        isOpen = !isEnded;
        // Any non-null vote list counts as voted, even an empty one.
        hasVoted = poll.getMyVotesList() != null;
        // A maxOptions of 0 or 1 makes the poll single choice.
        isMultiChoice = poll.maxOptions > 1;
        isRevotable = poll.isCanRevoting();
        // Cleared before refilling, so a new poll does not keep the old poll's picks.
        selectedOptions.clear();
        for (int i = 0; hasVoted && i < poll.options.size(); i++) {
            if (poll.getMyVotesList().contains(poll.options.get(i).getId())) {
                // For example, a vote on the first option selects row 1.
                selectedOptions.add(i + 1);
            }
        }
    }

    public void startLoading() {
        loading = true;
        notifyDataSetChanged();
    }

    public void stopLoading() {
        loading = false;
        notifyDataSetChanged();
    }

    /** 0: the title, then the options (VoteOption). */
    public Object getItem(int position) {
        return position == 0 ? poll.getTitle() : poll.options.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // Title plus one row per option, plus the progress row while loading; 3 options while
        // loading gives 5 rows.
        return 1 + poll.options.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the title, 1 an option and 2 the trailing progress row.
        return position == 0 ? 0 : position <= poll.options.size() ? 1 : 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For type 2 this TextView goes unused, because a ProgressBar is wrapped instead.
        TextView view = viewType == 1 ? new CheckedTextView(activity) : new TextView(activity);
        view.setPadding(24, 24, 24, 24);
        if (viewType == 1) {
            ((CheckedTextView) view).setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
        }
        return new RecyclerView.ViewHolder(viewType == 2 ? new ProgressBar(activity) : view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the view class, not the view type. CheckedTextView is tested first because
        // it is itself a TextView, and a ProgressBar matches neither branch.
        if (holder.itemView instanceof CheckedTextView) {
            com.tapatalk.postlib.model.VoteOption option = poll.options.get(position - 1);
            CheckedTextView row = (CheckedTextView) holder.itemView;
            row.setText(option.title + " (" + option.voteCount + ")");
            boolean checked = selectedOptions.contains(position);
            row.setChecked(checked);
            row.setCheckMarkDrawable(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
            // The position is read at tap time, so the pick follows the row's current position
            // rather than the one it was bound at.
            row.setOnClickListener(v -> pick(holder.getAdapterPosition()));
        } else if (holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText(poll.getTitle());
        }
    }

    void pick(int position) {
        if (selectedOptions.contains(position)) {
            selectedOptions.remove(Integer.valueOf(position));
        } else {
            // In a single-choice poll, a new pick replaces the earlier one.
            if (!isMultiChoice) {
                selectedOptions.clear();
            }
            // The limit is maxOptions, and at least 1. With maxOptions 2 and two rows already
            // picked, a third tap is ignored, though the list still redraws and the listener is
            // still told.
            if (selectedOptions.size() < Math.max(1, poll.maxOptions)) {
                selectedOptions.add(position);
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onOptionPicked();
        }
    }
}
