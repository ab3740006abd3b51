package lib.pro.app.util;

import android.app.Activity;

import com.tapatalk.base.config.FunctionConfig;

/** Work at each start of the home screen: fetch the server's feature switches. */
public class StartupHelper {

    public static void init(Activity activity) {
        FunctionConfig.refreshFunctionConfig(activity);
    }
}
