package feed.moreaction;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.common.base.util.ToastUtil;
import app.feed.ActionCallback;

/**
 * The "more" dialog of a feed card: the adapter's rows (its items set by the caller), and the
 * chosen one done: share through the share sheet, feed settings opens the card forum's feed settings
 * page (card fid and forum_name), any other (unfollow, ignore, hide ...) sent to the API server with the card's ids. The callback gets the action done, then finish.
 */
public class FeedCardActionDialog {
    static final String URL = "https://apis.forumhub.example/api/feed/action";

    public static AlertDialog show(Activity activity, MoreActionAdapter adapter, Map<String, String> card, ActionCallback callback) {
        return new AlertDialog.Builder(activity)
                .setAdapter(adapter, (dialog, which) -> run(activity, (String) adapter.getItem(which), card, callback))
                .show();
    }

    static void run(Activity activity, String action, Map<String, String> card, ActionCallback callback) {
        if ("share".equals(action)) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, card.get("url"));
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
            callback.accept(action);
            callback.finish();
            return;
        }
        if ("feed_settings".equals(action)) {
            TapatalkForum forum = new TapatalkForum();
            forum.id = Integer.parseInt(card.get("fid"));
            forum.name = card.get("forum_name");
            AdvanceSettingActivity.start(activity, forum);
            callback.finish();
            return;
        }
        HashMap<String, String> form = new HashMap<>(card);
        form.put("action", action);
        new OkTkAjaxAction(activity).post(URL, form, result -> {
            if (result instanceof JSONObject && ((JSONObject) result).optBoolean("result")) {
                callback.accept(action);
            } else {
                ToastUtil.show(activity.getString(R.string.network_error));
            }
            callback.finish();
        });
    }
}
