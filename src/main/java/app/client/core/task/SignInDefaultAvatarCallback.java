package app.client.core.task;

/** The answer to a sign-in sent with an avatar. */
public class SignInDefaultAvatarCallback extends SignInAjaxCallback {
    public SignInDefaultAvatarCallback(SignInTask task) {
        super(task);
    }
}
