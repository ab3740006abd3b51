/*
 * Asks the forum's server whose session the stored cookies hold. On success it writes that user's
 * name and id into the ForumStatus and passes the status to the callback. login posts the forum id
 * and the cookies, joined by cookie, and reports the result through the callback.
 */
package app.shared.base.network.action;

import android.app.Activity;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.base.network.engine.TapatalkEngine;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Asks the forum's server whom the status's web session cookies belong to: the user is then logged in. */
public class ForumLoginVerifier {
    public final Activity activity;
    public final ForumStatus forumStatus;
    public final TapatalkEngine.CallMethod callMethod;

    public interface Callback {
        void onSuccess(ForumStatus status);

        void onFailure(int errorCode, String errorMessage, String code);
    }

    public ForumLoginVerifier(Activity activity, ForumStatus forumStatus, TapatalkEngine.CallMethod callMethod) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.callMethod = callMethod;
    }

    /** The cookies as the forum's server takes them: "name=value;" each. */
    public static String cookie(Map<String, String> cookies) {
        // For {sid=a, uid=7} this gives "sid=a;uid=7;", in the map's own iteration order.
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            cookie.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
        }
        return cookie.toString();
    }

    public void login(Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fid", String.valueOf(forumStatus.getId()));
        params.put("cookie", cookie(forumStatus.cookies));
        new OkTkAjaxAction(activity).post("http://forum.forumhub.example/mobiquo/login_by_cookie", params, result -> {
            // Any result that is not a JSON object counts as no answer.
            JSONObject answer = result instanceof JSONObject ? (JSONObject) result : null;
            if (answer != null && answer.optBoolean("result")) {
                forumStatus.userName = answer.optString("username");
                // A missing user_id stays null, while a missing username becomes an empty string.
                forumStatus.userId = answer.optString("user_id", null);
                callback.onSuccess(forumStatus);
            } else {
                // Error code 0 means there was no JSON answer and 1 means the server refused; the
                // message is the server's result_text.
                callback.onFailure(answer == null ? 0 : 1, answer == null ? null : answer.optString("result_text"), null);
            }
        });
    }
}
