package app.client.main.net.info;

import android.app.Activity;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import core.shared.common.helper.AppUtils;

/** Asks the account server for a group's settings, as the signed-in user sees them. */
public class GroupInfoLoader {
    private final Activity activity;

    public GroupInfoLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(String forumId, OkTkAjaxAction.CallBack callBack) {
        new OkTkAjaxAction(activity).request(
                AppUtils.getSignedUrl(activity, "https://sso.forumhub.example/v2/group/info?fid=" + forumId), callBack);
    }
}
