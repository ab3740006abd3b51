/*
 * Handles a choice in an ignored discussion's options dialog. Only the unignore option acts: it
 * asks the API server to remove the discussion from the ignore list. On a true result the row
 * leaves the shared adapter list, and when no rows remain the list is swapped for the empty
 * layout.
 */
package app.client.feature.settings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import core.shared.common.helper.AppUtils;
import app.client.feature.model.IgnoreDiscussion;
import app.forum.action.OptionDialogAdapter;

/** "Show in feed again": the API server forgets the ignored discussion and its row goes. */
public class IgnoreDialogClickListener implements DialogInterface.OnClickListener {

    private final FeedIgnoreDiscussionActivity activity;
    private final OptionDialogAdapter adapter;
    private final IgnoreDiscussion discussion;

    public IgnoreDialogClickListener(FeedIgnoreDiscussionActivity activity, OptionDialogAdapter adapter, IgnoreDiscussion discussion) {
        this.activity = activity;
        this.adapter = adapter;
        this.discussion = discussion;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped position, and the dialog's adapter maps it to an option; every other
        // option is ignored here.
        if (!OptionDialogAdapter.UNIGNORE.equals(adapter.getItem(which))) {
            return;
        }
        String url = AppUtils.buildUrl(activity, "https://apis.forumhub.example/api/dislike/remove")
                + "&fid=" + discussion.fid + "&id=" + discussion.id;
        new OkTkAjaxAction(activity).request(url, result -> {
            // Success needs a JSON object whose result field is true; any other answer leaves the
            // row in place and shows a network error.
            if (!(result instanceof JSONObject) || !((JSONObject) result).optBoolean("result")) {
                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Removal matches by the discussion's equals. The adapter must be notified because the
            // list is changed directly.
            activity.adapter.getItems().remove(discussion);
            activity.adapter.notifyDataSetChanged();
            if (activity.adapter.getItems().isEmpty()) {
                activity.recyclerView.setVisibility(View.GONE);
                activity.emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
