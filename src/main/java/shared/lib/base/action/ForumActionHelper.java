/*
 * Posts a user action to the forum action endpoint as a form of forum id, user id and action name.
 * The Observable comes from one shared instance. The request is sent only when the Observable is
 * subscribed, and again for each subscription. A JSON answer is emitted and then completed;
 * anything else becomes an error naming the action.
 */
package shared.lib.base.action;

import android.app.Activity;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.HashMap;

import rx.Observable;

/** Reports what the user does in a forum (e.g. "view topic") to the API server. */
public class ForumActionHelper {
    static final String URL = "https://apis.forumhub.example/api/forum/action";
    private static final ForumActionHelper instance = new ForumActionHelper();

    public static ForumActionHelper getInstance() {
        return instance;
    }

    /** The server's answer to the reported action. */
    public Observable<JSONObject> observeAction(Activity activity, ForumStatus forumStatus, String action) {
        return Observable.create(subscriber -> {
            HashMap<String, String> form = new HashMap<>();
            form.put("fid", String.valueOf(forumStatus.getId()));
            form.put("uid", String.valueOf(forumStatus.getUserId()));
            form.put("action", action);
            new OkTkAjaxAction(activity).post(URL, form, result -> {
                if (result instanceof JSONObject) {
                    subscriber.onNext((JSONObject) result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("no answer to " + action));
                }
            });
        });
    }
}
