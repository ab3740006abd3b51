/*
 * Handles the directory's answer for a bring-your-own-forum link. Each entry of the JSON "forums"
 * array is parsed and appended to the shared ForumCache.forums list. Then an account-list update
 * event is posted and the loader's onLoaded runs. If the answer is not a JSONObject with that
 * array, nothing happens and onLoaded does not run.
 */
package lib.pro.app.action;

import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.client.core.data.cache.ForumCache;
import core.shared.common.helper.AppUtils;

/** Adds the forums the directory lists for a BYO link to the user's forums. */
public class ByoForumsCallback implements OkTkAjaxAction.CallBack {
    public final ByoLoader loader;

    public ByoForumsCallback(ByoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void actionCallBack(Object result) {
        JSONArray forums = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("forums") : null;
        if (forums == null) {
            return;
        }
        // The shared list is created lazily so the appends below always have a target.
        if (ForumCache.forums == null) {
            ForumCache.forums = new ArrayList<>();
        }
        for (int i = 0; i < forums.length(); i++) {
            TapatalkForum forum = AppUtils.parseForum(forums.optJSONObject(i));
            ForumCache.forums.add(forum);
        }
        AppUtils.postEventName("eventname_update_account_list");
        loader.onLoaded.run();
    }
}
