package app.client.feature.forum;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import app.client.feature.model.IgnoreDiscussion;

import java.util.ArrayList;

/** Reads the server's page of ignored discussions ({"list": [...]}); null when the request failed. */
public class IgnoreListCallback implements OkTkAjaxAction.CallBack {

    private final IgnoreListLoader loader;

    public IgnoreListCallback(IgnoreListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void actionCallBack(Object result) {
        ArrayList<IgnoreDiscussion> list = null;
        JSONArray rows = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("list") : null;
        if (rows != null) {
            list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                IgnoreDiscussion discussion = new IgnoreDiscussion();
                discussion.id = row.optString("id");
                discussion.fid = row.optString("fid");
                discussion.name = row.optString("name");
                discussion.forumName = row.optString("forum_name");
                list.add(discussion);
            }
        }
        loader.listener.onLoaded(list);
    }
}
