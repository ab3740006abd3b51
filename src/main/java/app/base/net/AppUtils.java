package app.base.net;

import android.content.Context;
import android.provider.Settings;

public class AppUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The API url with the query every API call carries (so callers go on with "&"). */
    public static String buildUrl(Context context, String url) {
        return url + "?device_id=" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
