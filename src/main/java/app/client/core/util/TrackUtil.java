package app.client.core.util;

import android.net.Uri;
import android.util.Log;

import java.util.Arrays;

public class TrackUtil {

    public static void logEvent(String event, String[] properties) {
        Log.i("TrackUtil", event + " " + Arrays.toString(properties));
    }

    public static boolean isEmpty(Uri uri) {
        return uri == null || uri.toString().isEmpty();
    }
}
