package app.client.core.task;

import android.content.Context;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

import app.common.base.network.model.ApiResponse;
import app.shared.common.helper.HelperUtils;
import core.shared.common.helper.AppUtils;

/** One request to the account server; its answer goes to the callback. */
public class SignInTask {
    public final Context context;
    public Callback callback;

    public SignInTask(Context context) {
        this.context = context;
    }

    /** Signs in with a name and password (POST v2/login); the answer goes to the callback. */
    public void signIn(String username, String password) {
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : HelperUtils.buildParams(context, false, false).entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        params.put("username", username);
        params.put("password", AppUtils.encodePassword(password));
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        action.signRequest = true;
        action.post("https://sso.forumhub.example/v2/login", params, new SignInAjaxCallback(this));
    }

    public interface Callback {
        void onResponse(ApiResponse response);
    }
}
