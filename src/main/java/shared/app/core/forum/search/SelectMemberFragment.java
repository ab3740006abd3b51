/*
 * Builds a Done button above a column of checkbox rows, one row for each member found by the
 * forum's member search. Each answer to search replaces the rows, but the selected list lasts
 * across searches, so members picked in earlier searches stay picked. done turns the selection
 * into user names. It then either posts them as an invitation to the conversation in the arguments
 * and closes, or returns them to the calling activity as its result. The fragment needs arguments,
 * because requireArguments throws without them.
 */
package shared.app.core.forum.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The forum's members matching the search (but those of exclude_name_list), to pick. Done hands the
 * picked names back (origin group_pm) or invites them to the conversation (origin conv_invite).
 */
public class SelectMemberFragment extends Fragment {
    public LinearLayout rows;
    /**
     * The list keeps picks in the order they were made and can hold members whose rows are no
     * longer shown.
     */
    public final ArrayList<Participant> selected = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView done = new TextView(requireContext());
        done.setId(R.id.select_member_done);
        done.setPadding(32, 24, 32, 24);
        done.setText(R.string.done);
        done.setOnClickListener(v -> done());
        rows = new LinearLayout(requireContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        layout.addView(done);
        layout.addView(rows);
        return layout;
    }

    private int forumId() {
        // Returns 0 if the activity was started without the forum id extra.
        return requireActivity().getIntent().getIntExtra("tapatalk_forum_id", 0);
    }

    public void search(String keyword) {
        // An empty or null keyword clears the rows without sending a request.
        if (TextUtils.isEmpty(keyword)) {
            rows.removeAllViews();
            return;
        }
        List<String> excluded = requireArguments().getStringArrayList("exclude_name_list");
        new OkTkAjaxAction(requireContext()).request("http://forum.forumhub.example/mobiquo/search_members?fid=" + forumId()
                + "&keyword=" + Uri.encode(keyword), result -> {
            JSONArray members = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("members") : null;
            // An answer that arrives after the fragment has left its activity is dropped, because
            // addRow would fail in requireContext. A missing members array keeps the rows from
            // before.
            if (!isAdded() || members == null) {
                return;
            }
            // Each answer replaces all the rows. When searches overlap, whichever answer arrives
            // last decides what is shown.
            rows.removeAllViews();
            for (int i = 0; i < members.length(); i++) {
                Participant participant = new Participant();
                participant.userId = members.optJSONObject(i).optString("user_id");
                participant.userName = members.optJSONObject(i).optString("username");
                // Excluded names are matched exactly against the user name. Without an exclude
                // list, every member is shown.
                if (excluded == null || !excluded.contains(participant.getUserName())) {
                    addRow(participant);
                }
            }
        });
    }

    private void addRow(Participant participant) {
        CheckBox row = new CheckBox(requireContext());
        row.setText(participant.getUserName());
        row.setChecked(selected.contains(participant));
        // The listener is attached after setChecked, so setting the starting state does not change
        // the selection.
        row.setOnCheckedChangeListener((view, checked) -> {
            // Removing before adding keeps one entry per participant, as far as Participant's
            // equals matches them. Unchecking only removes.
            selected.remove(participant);
            if (checked) {
                selected.add(participant);
            }
        });
        rows.addView(row);
    }

    public void done() {
        Activity activity = requireActivity();
        ArrayList<String> names = new ArrayList<>();
        for (Participant participant : selected) {
            names.add(participant.getUserName());
        }
        // Any origin other than conv_invite, including no origin at all, returns the names as the
        // result.
        if ("conv_invite".equals(requireArguments().getString("origin"))) {
            Conversation conversation = (Conversation) requireArguments().getSerializable("conversation_bean");
            HashMap<String, String> params = new HashMap<>();
            params.put("fid", String.valueOf(forumId()));
            params.put("conv_id", conversation.conv_id);
            // Names are joined with commas: for example, ann and bo become "ann,bo". An empty
            // selection sends an empty string.
            params.put("usernames", TextUtils.join(",", names));
            // The activity closes as soon as the answer arrives, whatever the answer says.
            new OkTkAjaxAction(activity).post("http://forum.forumhub.example/mobiquo/invite_participant", params, result -> activity.finish());
        } else {
            // The caller reads the names from user_name_list; the order is the order in which they
            // were picked.
            activity.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("user_name_list", names));
            activity.finish();
        }
    }
}
