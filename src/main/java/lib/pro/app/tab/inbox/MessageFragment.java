package lib.pro.app.tab.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.json.JSONArray;

import lib.common.base.account.TapatalkId;
import lib.common.base.fragment.BaseFragment;
import lib.pro.app.action.PmLoader;
import lib.pro.app.chat.conversation.ConversationPresenter;
import lib.pro.app.request.PmRequest;
import lib.pro.app.util.TextListAdapter;

/** The Inbox tab: the user's private messages; the unread ones count on the tab's badge. */
public class MessageFragment extends BaseFragment {
    public ConversationPresenter conversationPresenter = new ConversationPresenter();
    public PmLoader pmLoader = new PmLoader();
    public final TextListAdapter adapter = new TextListAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = adapter.createView(inflater.getContext(), getString(R.string.inbox_empty));
        PmRequest request = pmLoader.request = new PmRequest();
        adapter.load(inflater.getContext(), "https://apis.forumhub.example/api/inbox?au_id="
                + TapatalkId.getInstance().getAuid(), "messages", "subject", result -> {
            int unread = 0;
            JSONArray messages = (JSONArray) result;
            for (int i = 0; i < messages.length(); i++) {
                unread += messages.optJSONObject(i).optBoolean("unread") ? 1 : 0;
            }
            if (!request.cancelled && getActivity() instanceof AccountEntryActivity) {
                ((AccountEntryActivity) getActivity()).updateInboxBadge(unread);
            }
        });
        return view;
    }
}
