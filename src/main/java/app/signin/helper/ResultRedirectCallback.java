/*
 * Wraps a sign-in listener. The wrapped listener, when not null, hears the result first; only on
 * success is the activity then routed onward through SignInHelper.handleProfileSaved with
 * getUserInfo false.
 */
package app.signin.helper;

import android.app.Activity;

import app.common.base.network.model.ApiResponse;

public final class ResultRedirectCallback implements SignInHelper.SignInListener {
    public final SignInHelper.SignInListener listener;
    public final Activity activity;

    public ResultRedirectCallback(SignInHelper.SignInListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    public void onResult(boolean success, ApiResponse response) {
        if(this.listener != null) {
            this.listener.onResult(success, response);
        }

        if(success) {
            SignInHelper.handleProfileSaved(this.activity, false);
        }

    }
}
