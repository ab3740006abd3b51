package app.client.main.net.action;

import android.app.Activity;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.HashMap;

import app.common.core.api.model.ApiResult;
import lib.common.base.account.TapatalkId;
import rx.Emitter;
import rx.Observable;

/** Changes to a group on the account server, made by its admin; a failed request gives a null result. */
public class GroupService {
    private final Activity activity;

    public GroupService(Activity activity) {
        this.activity = activity;
    }

    /** action "remove" with field group, logo or cover. */
    public Observable<ApiResult> editGroup(String groupId, String action, String field) {
        return editGroup(groupId, action, field, null);
    }

    /** action "update" sets the field (name, description, welcome_message, color) to the value. */
    public Observable<ApiResult> editGroup(String groupId, String action, String field, String value) {
        HashMap<String, String> form = new HashMap<>();
        form.put("fid", groupId);
        form.put("action", action);
        form.put("field", field);
        if (value != null) {
            form.put("value", value);
        }
        form.put("au_id", String.valueOf(TapatalkId.getInstance().getAuid()));
        form.put("token", TapatalkId.getInstance().getToken());
        return Observable.create(emitter -> new OkTkAjaxAction(activity).post("https://sso.forumhub.example/v2/group/edit", form,
                result -> {
                    emitter.onNext(result instanceof JSONObject ? ApiResult.from((JSONObject) result) : null);
                    emitter.onCompleted();
                }), Emitter.BackpressureMode.BUFFER);
    }
}
