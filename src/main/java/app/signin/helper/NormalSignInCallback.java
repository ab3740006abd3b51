/*
 * Turns a sign-in task response into a listener result for one fixed sign action. The response is
 * first parsed and stored through SignInHelper.handleSignInResult. That call sets the helper's
 * errorMessage and newUser, so the logging step must come after it to read the fresh values. The
 * listener then receives the success flag and the raw response.
 */
package app.signin.helper;

import com.tapatalk.base.config.TIDSignActionType;

import app.client.core.task.SignInTask;
import app.common.base.network.model.ApiResponse;
import app.common.base.util.LogUtil;

public class NormalSignInCallback implements SignInTask.Callback {
        public final SignInHelper.SignInListener listener;
        public final TIDSignActionType type;
        public final SignInHelper helper;

        public NormalSignInCallback(SignInHelper signInHelper, TIDSignActionType type, SignInHelper.SignInListener listener) {
            this.helper = signInHelper;
            this.type = type;
            this.listener = listener;
        }

        @Override
        public void onResponse(ApiResponse response) {
            LogUtil.log("track_account", "Helper - StartNormalSignIn - Callback", 'd');
            boolean success = SignInHelper.handleSignInResult(this.helper, response, this.type);
            SignInHelper.logSignInResult(this.helper, type, success, helper.errorMessage, helper.newUser);
            this.listener.onResult(success, response);
        }
    }
