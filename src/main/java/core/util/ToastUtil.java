/*
 * Shows short toasts from a string or a string resource. The one-argument form uses the app-wide
 * context, so it needs no activity.
 */
package core.util;

import android.content.Context;
import android.widget.Toast;

import core.base.common.config.AppConfig;

public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        show(AppConfig.getInstance(), text);
    }
}
