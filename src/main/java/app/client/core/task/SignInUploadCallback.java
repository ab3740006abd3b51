package app.client.core.task;

/** The answer to a sign-in sent with an avatar. */
public class SignInUploadCallback extends SignInAjaxCallback {
    public SignInUploadCallback(SignInTask task) {
        super(task);
    }
}
