/*
 * Shows short toasts from a string resource id or from text. The one-argument show uses the app
 * config instance as its context, so it needs no screen.
 */
package app.common.base.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import core.base.common.config.AppConfig;

public class ToastUtil {

    public static void showToast(Activity activity, int text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(AppConfig.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
