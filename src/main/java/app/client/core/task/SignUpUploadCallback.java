package app.client.core.task;

/** The answer to a sign-up sent with its avatar. */
public class SignUpUploadCallback extends SignUpAjaxCallback {
    public SignUpUploadCallback(SignUpTask task) {
        super(task);
    }
}
