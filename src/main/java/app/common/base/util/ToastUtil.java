package app.common.base.util;

import android.widget.Toast;

import core.base.common.config.AppConfig;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(AppConfig.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
