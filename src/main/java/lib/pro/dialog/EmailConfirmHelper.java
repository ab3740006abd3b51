/*
 * Posts the signed-in account's id and token to the account server's resend endpoint, then turns
 * the answer into a status for the callback. An answer that is not a JSON object, or whose result
 * is missing or false, gives 0.
 */
package lib.pro.dialog;

import android.app.Activity;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.HashMap;

import lib.common.base.account.TapatalkId;

/** Asks the account server to send the confirmation mail again; status 1 when sent, 0 otherwise. */
public class EmailConfirmHelper {

    public interface Callback {
        void onStatus(int status);
    }

    public static void check(Activity activity, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("au_id", String.valueOf(TapatalkId.getInstance().getAuid()));
        params.put("token", TapatalkId.getInstance().getToken());
        new OkTkAjaxAction(activity).post("https://sso.forumhub.example/v2/resend_confirm", params, result ->
                callback.onStatus(result instanceof JSONObject && ((JSONObject) result).optBoolean("result") ? 1 : 0));
    }
}
