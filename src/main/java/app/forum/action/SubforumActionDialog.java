/*
 * Shows a subforum's action list and carries out the picked action. show builds the dialog on a
 * MoreActionAdapter and hands the chosen row's item, as a string, to run. run either opens the
 * share sheet or posts a form to the subforum endpoint. When the answer's "result" is true, it
 * updates the in-memory subforum, the shared subscribed set in ListUtils, the forum status's
 * new-post set and the local subforum store.
 */
package app.forum.action;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.cache.dao.TkForumDaoCore;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.HashMap;

import app.common.base.util.ToastUtil;
import app.common.lib.util.ListUtils;

/**
 * The "more" dialog of a subforum in the forum's subforum list: its MoreActionAdapter rows, and the
 * chosen one done (follow and unfollow, mark read on the forum; share through the share sheet).
 */
public class SubforumActionDialog {
    static final String URL = "https://forum.forumhub.example/api/subforum/";

    public static AlertDialog show(Activity activity, Subforum sub, ForumStatus forumStatus) {
        MoreActionAdapter adapter = new MoreActionAdapter(activity, sub, forumStatus);
        return new AlertDialog.Builder(activity).setTitle(sub.getName())
                .setAdapter(adapter, (dialog, which) -> run(activity, sub, forumStatus, (String) adapter.getItem(which)))
                .show();
    }

    public static void run(Activity activity, Subforum sub, ForumStatus forumStatus, String action) {
        // Sharing needs no network call, so it returns before any form is built.
        if ("Share".equals(action)) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, sub.getName() + " " + sub.getUrl());
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
            return;
        }
        // Maps the action to an endpoint name: "follow" gives subscribe, "unfollow" gives
        // unsubscribe, and every other action falls through to mark_read.
        String call = "follow".equals(action) ? "subscribe" : "unfollow".equals(action) ? "unsubscribe" : "mark_read";
        HashMap<String, String> form = new HashMap<>();
        form.put("fid", String.valueOf(forumStatus.getId()));
        form.put("uid", forumStatus.getUserId());
        form.put("sfid", sub.getSubforumId());
        // The endpoint is URL followed by the call name, so a follow posts to URL + "subscribe".
        new OkTkAjaxAction(activity).post(URL + call, form, result -> {
            // A non-JSON answer, or one whose "result" is missing or false (optBoolean then gives
            // false), only shows a network-error toast and changes no local state.
            if (!(result instanceof JSONObject) || !((JSONObject) result).optBoolean("result")) {
                ToastUtil.show(activity.getString(R.string.network_error));
                return;
            }
            // The key joins forum id and subforum id with a slash: forum 12 and subforum "7" give
            // "12/7", the form held in ListUtils.subscribedSubforums.
            String key = forumStatus.getId() + "/" + sub.getSubforumId();
            if ("mark_read".equals(call)) {
                forumStatus.newPostSubforums.remove(sub.getSubforumId());
            } else if ("subscribe".equals(call)) {
                sub.setSubscribe(true);
                ListUtils.subscribedSubforums.add(key);
            } else {
                sub.setSubscribe(false);
                ListUtils.subscribedSubforums.remove(key);
            }
            // The follow state kept in the local subforum store too, where the add-more picker reads it.
            TkForumDaoCore.getSubforumDao().setSubscribe(forumStatus.getId(), sub.getSubforumId(), sub.isSubscribe());
        });
    }
}
