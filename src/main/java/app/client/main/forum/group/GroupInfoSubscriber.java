/*
 * Receives the group info answer from GroupInfoOnSubscribe and copies the group's settings onto
 * the cached forum object the screen edits, then refreshes the menu and the rows. A failure only
 * shows a toast.
 */
package app.client.main.forum.group;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.tapatalk.base.model.TapatalkForum;

import org.json.JSONObject;

import core.util.ToastUtil;
import rx.Subscriber;

/** Fills the screen's forum with the group's settings, and whether the user may delete it, then its rows. */
public class GroupInfoSubscriber extends Subscriber<JSONObject> {
    private final ManageGroupActivity activity;

    public GroupInfoSubscriber(ManageGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The message is the server's description when one came back; a null message falls back to
        // the network error text.
        ToastUtil.show(activity, e.getMessage() == null ? activity.getString(R.string.network_error) : e.getMessage());
    }

    @Override
    public void onNext(JSONObject answer) {
        // The answer must hold a group object; below, each missing text field becomes an empty
        // string, except colour, which becomes null.
        JSONObject group = answer.optJSONObject("group");
        TapatalkForum forum = activity.forumStatus.tapatalkForum;
        forum.name = group.optString("name");
        forum.description = group.optString("description");
        forum.welcomeMessage = group.optString("welcome_message");
        forum.iconUrl = group.optString("icon_url");
        forum.headerImgUrl = group.optString("header_img_url");
        forum.color = group.optString("color", null);
        forum.defaultIcon = group.optBoolean("default_icon");
        // can_delete decides the options menu, which is why the menu is invalidated right after.
        activity.canDelete = answer.optBoolean("can_delete");
        activity.invalidateOptionsMenu();
        ManageGroupActivity.refreshOptions(activity);
    }
}
