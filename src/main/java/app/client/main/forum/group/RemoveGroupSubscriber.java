/*
 * Handles the answer to a group removal: it dismisses the progress dialog, shows a toast on
 * failure, and reports the outcome to the RemoveCallback.
 */
package app.client.main.forum.group;

import com.syledor.tapatalkcrackbreey.activity.R;

import app.common.core.api.model.ApiResult;
import app.shared.base.helper.ProgressHelper;
import core.util.ToastUtil;
import rx.Subscriber;

/** The answer to the group's removal: the server's message on failure, else the callback (is_last: the admin's last group). */
public class RemoveGroupSubscriber extends Subscriber<ApiResult> {
    private final GroupApi api;
    private final ProgressHelper progressHelper;
    private final GroupApi.RemoveCallback callback;

    public RemoveGroupSubscriber(GroupApi api, ProgressHelper progressHelper, GroupApi.RemoveCallback callback) {
        this.api = api;
        this.progressHelper = progressHelper;
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        progressHelper.dialog.dismiss();
        // A transport error shows the toast but, unlike onNext, never calls the callback.
        ToastUtil.show(api.activity, R.string.network_error);
    }

    @Override
    public void onNext(ApiResult result) {
        progressHelper.dialog.dismiss();
        if (result == null) {
            ToastUtil.show(api.activity, R.string.network_error);
        } else if (!result.success) {
            ToastUtil.show(api.activity, result.message);
        }
        // Runs on every answer, failures included. A null result gives (false, false, null); a
        // refusal gives (false, is_last from data, the server's message).
        callback.onRemoved(result != null && result.success, result != null && result.data.optBoolean("is_last"),
                result == null ? null : result.message);
    }
}
