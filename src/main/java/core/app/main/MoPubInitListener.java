/*
 * Logs, with the app's package name, that the MoPub SDK has finished initialising; it does nothing
 * else.
 */
package core.app.main;

import android.content.Context;
import android.util.Log;

import com.mopub.common.SdkInitializationListener;

/** Notes the end of the MoPub SDK's initialisation. */
public class MoPubInitListener implements SdkInitializationListener {

    private final Context context;

    public MoPubInitListener(Context context) {
        this.context = context;
    }

    @Override
    public void onInitializationFinished() {
        Log.i("MoPub", "SDK initialized for " + context.getPackageName());
    }
}
