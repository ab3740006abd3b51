package lib.pro.app.setting;

import android.content.Context;
import android.preference.PreferenceManager;

public class KinSettingUtil {

    /** The user's Kin switch in the settings (off unless turned on). */
    public static boolean isKinEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("kin_enabled", false);
    }
}
