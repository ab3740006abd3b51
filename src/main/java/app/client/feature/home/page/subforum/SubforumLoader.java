/*
 * Starts a subforum request as soon as it is built. load parses the JSON answer into Subforum
 * entries, saves them to the local store and emits the list once, and the constructor then posts
 * the list in an event keyed by forum id. An error is swallowed, so no event is posted.
 */
package app.client.feature.home.page.subforum;

import android.content.Context;

import com.tapatalk.base.cache.dao.TkForumDaoCore;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import base.BaseActivity;
import core.shared.common.helper.AppUtils;
import lib.common.base.util.Event;
import rx.Emitter;
import rx.Observable;
import rx.Subscription;

/**
 * Loads a forum's subforums from its server into the local store, then tells the app with the
 * get_forum event (tapatalk_forumid, data_list); release stops it.
 */
public class SubforumLoader implements SubforumPresenter {
    static final String URL = "http://forum.forumhub.example/mobiquo/subforums";

    public boolean attached;
    public SubforumView view;
    private final Subscription subscription;

    public SubforumLoader(ForumStatus forumStatus, BaseActivity activity) {
        // The subscription is kept so release can cancel it.
        subscription = load(activity, forumStatus).subscribe(subforums -> {
            Event event = new Event("com.syledor.tapatalkpro.activity|get_forum");
            event.getParams().put("tapatalk_forumid", forumStatus.getId());
            event.getParams().put("data_list", subforums);
            AppUtils.postEvent(event);
        }, error -> {
        });
    }

    /** The forum's subforums from its server (with the user's follow state), kept in the local store. */
    public static Observable<ArrayList<Subforum>> load(Context context, ForumStatus forumStatus) {
        int forumId = forumStatus.getId();
        // Each subscription sends its own request; forum 12 and user 5 give "?fid=12&uid=5".
        return Observable.create(emitter -> new OkTkAjaxAction(context).request(URL + "?fid=" + forumId + "&uid="
                + forumStatus.getUserId(), result -> {
            // Anything but a JSON object with a "subforums" array ends in an error.
            JSONArray list = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("subforums") : null;
            if (list == null) {
                emitter.onError(new IllegalStateException("subforums of forum " + forumId + " not loaded"));
                return;
            }
            ArrayList<Subforum> subforums = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                // Missing fields read as empty text or false through the opt getters.
                JSONObject json = list.optJSONObject(i);
                Subforum sub = new Subforum();
                sub.setSubforumId(json.optString("id"));
                sub.setName(json.optString("name"));
                sub.setUrl(json.optString("url"));
                sub.setProtected(json.optBoolean("is_protected"));
                sub.setSubscribe(json.optBoolean("subscribed"));
                subforums.add(sub);
            }
            // The store is written before the list is emitted.
            TkForumDaoCore.getSubforumDao().save(forumId, subforums);
            emitter.onNext(subforums);
            emitter.onCompleted();
        }), Emitter.BackpressureMode.BUFFER);
    }

    public void release() {
        subscription.unsubscribe();
        view = null;
    }
}
