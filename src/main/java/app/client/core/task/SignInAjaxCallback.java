package app.client.core.task;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import app.common.base.network.model.ApiResponse;

/** Hands the account server's answer, as an ApiResponse (null when it failed), to the task's callback. */
public class SignInAjaxCallback implements OkTkAjaxAction.CallBack {
    public final SignInTask task;

    public SignInAjaxCallback(SignInTask task) {
        this.task = task;
    }

    @Override
    public void actionCallBack(Object result) {
        task.callback.onResponse(ApiResponse.from(result));
    }
}
