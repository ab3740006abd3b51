package core.app.main.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Ad consent rules read from the IAB TCF keys that the consent manager stores. */
public class AdConsentUtils {

    /** Consent is required where the GDPR applies to the user. */
    public static boolean isConsentRequired(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("IABTCF_gdprApplies", 0) == 1;
    }
}
