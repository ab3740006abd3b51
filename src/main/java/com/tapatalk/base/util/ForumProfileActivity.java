/*
 * onCreate reads the ProfileParams extra, shows the member's name, fills the UserBean and requests
 * the follow check. onFollowChecked copies the answer onto that same UserBean and relabels the
 * name and follow views from it.
 */
package com.tapatalk.base.util;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.tapatalk.base.model.UserBean;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import app.common.lib.util.ListUtils;
import base.BaseActivity;
import core.shared.common.helper.AppUtils;
import lib.pro.app.util.ScreenViews;

/**
 * A member's profile in a forum (extra forum_profile), opened by the link a push builds. Whether
 * the user follows the member is asked of the API server and merged into the member's UserBean.
 */
public class ForumProfileActivity extends BaseActivity {
    static final String CHECK_FOLLOW_URL = "http://apis.forumhub.example/api/profile/check_follow";
    public final UserBean user = new UserBean();
    public TextView nameView;
    public TextView followView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenForumProfileBuilder.ProfileParams params =
                (OpenForumProfileBuilder.ProfileParams) getIntent().getSerializableExtra("forum_profile");
        // Without the extra, no views are taken and no request is sent, so onFollowChecked never
        // runs with null views.
        if (params != null) {
            LinearLayout layout = ScreenViews.show(this, params.userName, "");
            // The code relies on ScreenViews.show returning a layout whose first child is the name
            // view and whose second is the follow view.
            nameView = (TextView) layout.getChildAt(0);
            followView = (TextView) layout.getChildAt(1);
            user.userName = params.userName;
            user.fuid = ListUtils.toInt(params.userId);
            new OkTkAjaxAction(this).request(AppUtils.getSignedUrl(this, CHECK_FOLLOW_URL) + "&fid=" + params.forumId
                    + "&uid=" + params.userId, this::onFollowChecked);
        }
    }

    void onFollowChecked(Object result) {
        JSONObject data = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("data") : null;
        // A failed request arrives as null, and a non-object answer fails the instanceof test, so
        // both end here. The isFinishing check skips updating an activity that is closing.
        if (data == null || isFinishing()) {
            return;
        }
        ProfilesCheckFollowBean bean = new ProfilesCheckFollowBean();
        bean.setIs_following(data.optBoolean("is_following"));
        bean.setDisplay_name(data.optString("display_name"));
        bean.setTarget_au_id(data.optString("target_au_id"));
        bean.setUid(data.optString("uid"));
        bean.copyProperties(user);
        // A null tapaUsername keeps the name that was shown from the params.
        if (user.tapaUsername != null) {
            nameView.setText(user.tapaUsername);
        }
        followView.setText(user.isFollowing ? R.string.profile_following : R.string.profile_not_following);
    }
}
