package core.client.features.routing;

import android.app.Activity;
import android.content.Intent;

import app.signin.helper.SignInHelper;

/** Opens the first screen for a launch: the home screen, after a silent guest join when there is no account. */
public class IntentRouter {

    public static void route(Activity activity, Intent intent) {
        SignInHelper.openAccountEntry(activity);
    }
}
