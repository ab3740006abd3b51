/*
 * Turns a forum's status into a one-shot stream of its topics page. call builds the request URL
 * from the forum id, adds the forum's cookies in encoded form only when it has some, then emits
 * the JSON answer and completes. Any answer that is not a JSON object becomes an error instead.
 */
package core.client.features.forummenu.loading;

import android.net.Uri;

import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import app.shared.base.network.action.ForumLoginVerifier;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

/** Loads the page of a loaded forum: its topics, from the forum's server (with the forum's cookies, once it has them). */
public class PageLoadFunction implements Func1<ForumStatus, Observable<JSONObject>> {
    public final ForumMenuActivity activity;

    public PageLoadFunction(ForumMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<JSONObject> call(ForumStatus forumStatus) {
        // Each subscription sends its own request, and BUFFER holds the single page until the
        // subscriber asks for it.
        return Observable.create(emitter -> new OkTkAjaxAction(activity).request(
                "http://forum.forumhub.example/mobiquo/topics?fid=" + forumStatus.getId() + (forumStatus.cookies == null ? ""
                        : "&cookie=" + Uri.encode(ForumLoginVerifier.cookie(forumStatus.cookies))), result -> {
                    if (result instanceof JSONObject) {
                        emitter.onNext((JSONObject) result);
                        emitter.onCompleted();
                    } else {
                        emitter.onError(new IllegalStateException("page not loaded"));
                    }
                }), Emitter.BackpressureMode.BUFFER);
    }
}
