package app.client.feature.forum.pm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import app.client.base.ForumActivity;

/**
 * A private message (the activity's extra "PrivateMessage"): its subject, then its sender and text
 * as the forum's server (extra tapatalk_forum_id) answers them, which marks it read for the forum's user.
 */
public class PMContentFragment extends Fragment {
    public TextView subject;
    public TextView body;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        subject = new TextView(inflater.getContext());
        body = new TextView(inflater.getContext());
        layout.addView(subject);
        layout.addView(body);
        PrivateMessage pm = (PrivateMessage) requireActivity().getIntent().getSerializableExtra("PrivateMessage");
        if (pm != null) {
            subject.setText(pm.getMsgSubject());
            if (pm.msgid != null) {
                load(pm.msgid);
            }
        }
        return layout;
    }

    private void load(String msgId) {
        int forumId = requireActivity().getIntent().getIntExtra("tapatalk_forum_id", 0);
        ForumStatus reader = ((ForumActivity) requireActivity()).forumStatus;
        new OkTkAjaxAction(requireContext()).request("http://forum.forumhub.example/mobiquo/get_message?fid=" + forumId
                + "&msg_id=" + msgId + "&uid=" + (reader == null ? null : reader.getUserId()), result -> {
            JSONObject message = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("message") : null;
            if (!isAdded()) {
                return;
            }
            if (message == null) {
                body.setText(R.string.network_error);
            } else {
                subject.setText(message.optString("subject"));
                body.setText(message.optString("from") + "\n\n" + message.optString("content"));
            }
        });
    }
}
