/*
 * Builds the inbox on the shared text list adapter: each element of the answer's messages array
 * gives one subject row. The whole array is also kept, so a tapped row can be turned back into its
 * message. After each load the unread flags are counted and the count goes to the account screen's
 * badge. A new PmRequest is stored on the loader when the view is created, and its cancelled flag
 * is checked before the badge is updated.
 */
package lib.pro.app.tab.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.tapatalk.base.model.TapatalkForum;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.common.base.account.TapatalkId;
import lib.common.base.fragment.BaseFragment;
import lib.pro.app.action.PmLoader;
import lib.pro.app.chat.conversation.ConversationPresenter;
import lib.pro.app.request.PmRequest;
import lib.pro.app.util.TextListAdapter;

/** The Inbox tab: the user's private messages, a row opens its message; the unread ones count on the tab's badge. */
public class MessageFragment extends BaseFragment {
    public ConversationPresenter conversationPresenter = new ConversationPresenter();
    public PmLoader pmLoader = new PmLoader();
    public JSONArray messages = new JSONArray();
    /**
     * The adapter builds its rows from the same array that is stored in messages, so a row's
     * position indexes its message.
     */
    public final TextListAdapter adapter = new TextListAdapter() {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.itemView.setOnClickListener(v -> open(messages.optJSONObject(holder.getAdapterPosition())));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = adapter.createView(inflater.getContext(), getString(R.string.inbox_empty));
        // The local variable holds on to this view's request. If a later onCreateView puts a new
        // request on the loader, this callback still reads its own request's flag.
        PmRequest request = pmLoader.request = new PmRequest();
        adapter.load(inflater.getContext(), "https://apis.forumhub.example/api/inbox?au_id="
                + TapatalkId.getInstance().getAuid(), "messages", "subject", result -> {
            // A message without the unread key counts as read. For example, unread values true,
            // false and missing give 1.
            int unread = 0;
            // load hands the callback the array it parsed, so this cast holds whenever the
            // callback runs.
            messages = (JSONArray) result;
            for (int i = 0; i < messages.length(); i++) {
                unread += messages.optJSONObject(i).optBoolean("unread") ? 1 : 0;
            }
            // The badge belongs to the account entry screen. Under any other activity the count is
            // dropped.
            if (!request.cancelled && getActivity() instanceof AccountEntryActivity) {
                ((AccountEntryActivity) getActivity()).updateInboxBadge(unread);
            }
        });
        return view;
    }

    /** The message in PMContentActivity, as the forum's message list opens it. */
    private void open(JSONObject message) {
        // Only the message id, the subject and the forum id are taken from the row's JSON. All
        // other fields keep their defaults.
        PrivateMessage pm = new PrivateMessage();
        pm.msgid = message.optString("msg_id");
        pm.msgSubject = message.optString("subject");
        TapatalkForum forum = new TapatalkForum();
        forum.id = message.optInt("fid");
        PMContentActivity.start(requireContext(), pm, 0, forum);
    }
}
