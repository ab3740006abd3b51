/*
 * Lists the cached forums as tappable rows; a tap loads that forum's status, then requests its
 * member list from the server and replaces the forum rows with member rows. Tapping a member opens
 * the private message composer addressed to that one name with request COMPOSE_REQUEST, and an OK
 * result from it is passed back unchanged as this activity's own result before it closes. The row
 * container comes from ScreenViews.show, and its first child stays in place when rows are swapped.
 */
package com.syledor.tapatalkpro.directory.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.forum.pm.CreatePMActivity;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import app.client.core.data.cache.ForumCache;
import app.shared.core.helper.ForumStatusStore;
import base.BaseActivity;
import core.util.ToastUtil;
import lib.pro.app.util.ScreenViews;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Picks the member a new private message goes to: one of the user's forums, then one of its members as its
 * server answers them; a tap opens the composer, whose sent message is the activity's result.
 */
public class TKSelectMemberActivity extends BaseActivity {
    static final int COMPOSE_REQUEST = 1;
    public LinearLayout list;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new android.content.Intent(activity, TKSelectMemberActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = ScreenViews.show(this, getString(R.string.select_member_title));
        // The null check runs on each pass; with no cached forums the list gets no rows.
        for (int i = 0; ForumCache.forums != null && i < ForumCache.forums.size(); i++) {
            TapatalkForum forum = ForumCache.forums.get(i);
            // The status is observed on the main thread before showMembers runs, and the
            // subscription is bound to the activity's lifecycle; a failed load shows
            // network_error.
            addRow(forum.getName(), v -> ForumStatusStore.Holder.instance.loadForumStatus(this, forum)
                    .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                    .subscribe(this::showMembers, error -> ToastUtil.show(this, R.string.network_error)));
        }
    }

    /** The forum's members in place of the forums. */
    public void showMembers(ForumStatus forum) {
        new OkTkAjaxAction(this).request("http://forum.forumhub.example/mobiquo/members?fid=" + forum.getId() + "&type=0", result -> {
            JSONArray members = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("members") : null;
            // An answer that is not an object, or has no members array, counts as a network error
            // and leaves the current rows in place.
            if (members == null) {
                ToastUtil.show(this, R.string.network_error);
                return;
            }
            // Keeps child 0 and removes every row after it: with 5 children, removeViews(1, 4)
            // leaves only the first.
            list.removeViews(1, list.getChildCount() - 1);
            for (int i = 0; i < members.length(); i++) {
                String name = members.optJSONObject(i).optString("username");
                addRow(name, v -> CreatePMActivity.start(this, forum.getId(), new ArrayList<>(Collections.singletonList(name)), COMPOSE_REQUEST));
            }
        });
    }

    private void addRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(this);
        row.setPadding(0, 24, 0, 24);
        row.setText(text);
        row.setOnClickListener(listener);
        list.addView(row);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the composer's OK result closes this picker; a cancelled compose leaves the member
        // list open.
        if (COMPOSE_REQUEST == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
