/*
 * Posts the signed-in user's au_id and token to the account server's user-info endpoint and
 * reports the outcome through Callback. When the ActionResult succeeds and holds a "data" object,
 * that data is saved into the stored account before onSuccess. Any other outcome calls onFailure
 * with whatever data was found, which may be null.
 */
package lib.pro.app.action.profile;

import android.app.Activity;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import lib.common.base.account.TapatalkId;
import lib.common.base.model.AccountItem;
import lib.common.base.network.model.ActionResult;

/** Loads the user's profile from the account server and keeps it in the stored account. */
public class UserInfoAction {
    public final Activity activity;

    public interface Callback {
        void onSuccess(ActionResult result, JSONObject data);

        void onFailure(ActionResult result, JSONObject data);

        void onForumsLoaded(ActionResult result, ArrayList<AccountItem> forums);
    }

    public UserInfoAction(Activity activity) {
        this.activity = activity;
    }

    public void load(Callback callback, boolean profile, boolean forums, boolean tags, boolean followers, boolean cache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("au_id", String.valueOf(TapatalkId.getInstance().getAuid()));
        params.put("token", TapatalkId.getInstance().getToken());
        new OkTkAjaxAction(activity).post("https://sso.forumhub.example/v2/user/info", params, json -> {
            ActionResult result = new ActionResult(json);
            // A null json leaves data null, and that routes the call to onFailure even when
            // success is set.
            JSONObject data = result.json == null ? null : result.json.optJSONObject("data");
            if (result.success && data != null) {
                // Saving before onSuccess means the callback already sees the updated account.
                TapatalkId.getInstance().saveAccount(data, false);
                callback.onSuccess(result, data);
            } else {
                callback.onFailure(result, data);
            }
        });
    }
}
