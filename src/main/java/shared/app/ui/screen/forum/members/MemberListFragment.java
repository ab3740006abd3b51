/*
 * Builds a vertical column of text rows in code and fills it from the forum's members endpoint,
 * sending the activity's forum id and the type argument. Each member's username becomes one row. A
 * missing or non-JSON answer adds a single network-error row instead. Create it with newInstance,
 * because onCreateView reads type through requireArguments, which throws when no arguments were
 * set.
 */
package shared.app.ui.screen.forum.members;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.common.base.fragment.BaseFragment;

/** A list of the forum's members (activity extra tapatalk_forum_id): type 0 all, 1 pending, 2 recently joined. */
public class MemberListFragment extends BaseFragment {
    public LinearLayout list;

    /**
     * Puts type and is_moderator into the arguments bundle, so they survive the fragment being
     * recreated.
     */
    public static MemberListFragment newInstance(int type, boolean isModerator) {
        MemberListFragment fragment = new MemberListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putBoolean("is_moderator", isModerator);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int forumId = requireActivity().getIntent().getIntExtra("tapatalk_forum_id", 0);
        new OkTkAjaxAction(requireContext()).request("http://forum.forumhub.example/mobiquo/members?fid=" + forumId
                + "&type=" + requireArguments().getInt("type"), result -> {
            JSONArray members = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("members") : null;
            // The answer may come after the fragment left its activity, and requireContext in
            // addRow would then throw.
            if (!isAdded()) {
                return;
            }
            for (int i = 0; members != null && i < members.length(); i++) {
                addRow(members.optJSONObject(i).optString("username"));
            }
            // An empty array adds neither member rows nor the error row.
            if (members == null) {
                addRow(getString(R.string.network_error));
            }
        });
        return list;
    }

    private void addRow(String text) {
        TextView row = new TextView(requireContext());
        row.setPadding(32, 24, 32, 24);
        row.setText(text);
        list.addView(row);
    }
}
