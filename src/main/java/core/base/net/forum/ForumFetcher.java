package core.base.net.forum;

import android.content.Context;

import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import core.shared.common.helper.AppUtils;
import rx.Emitter;
import rx.Observable;

/** Loads a forum (its name and icon) from the API server. */
public class ForumFetcher {

    private final Context context;

    public ForumFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The forum, or an error when the server does not answer with it. */
    public Observable<TapatalkForum> fetchForum(int forumId) {
        return Observable.create(emitter -> new OkTkAjaxAction(context)
                .request("https://apis.forumhub.example/api/forum/get?fid=" + forumId, json -> {
                    JSONObject forum = json instanceof JSONObject ? ((JSONObject) json).optJSONObject("forum") : null;
                    if (forum == null) {
                        emitter.onError(new IllegalStateException("no forum " + forumId));
                    } else {
                        emitter.onNext(AppUtils.parseForum(forum));
                        emitter.onCompleted();
                    }
                }), Emitter.BackpressureMode.BUFFER);
    }
}
