/*
 * Binds each post of the thread to a PostViewHolder inflated from thread_post_item, and gives
 * every holder the same action listener. The owner sets topic and forumStatus, and they are read
 * at bind time, so rows bound before they are set get null and a change needs a rebind. items is
 * typed Object, but binding casts each item to PostData, so items holds posts only.
 */
package shared.app.core.forum.thread;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.postlib.model.PostData;
import com.tapatalk.postlib.model.Topic;

import java.util.ArrayList;
import java.util.List;

import app.base.forum.action.PostActionListener;
import app.forum.post.holder.PostViewHolder;

/** The posts of a thread, one PostViewHolder row each; the row's actions go to the listener. */
public class ThreadAdapter extends RecyclerView.Adapter<PostViewHolder> {
    public final List<Object> items = new ArrayList<>();
    public Topic topic;
    public ForumStatus forumStatus;
    private final PostActionListener listener;

    public ThreadAdapter(PostActionListener listener) {
        this.listener = listener;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.thread_post_item, parent, false);
        return new PostViewHolder(row, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position) {
        PostData post = (PostData) items.get(position);
        // position + 1 is passed next to the position itself, so posts are numbered from 1. All
        // the other arguments are fixed values.
        holder.bind(post, position, position + 1, topic, forumStatus, post.author, false,
                null, null, false, null);
    }
}
