package core.base.common.ads;

import android.preference.PreferenceManager;

import core.base.common.config.AppConfig;

/**
 * Whether ads may be personalised: the user has given consent, under the IAB TCF keys that the
 * consent manager stores, to purposes 1 (store and access information), 3 and 4 (personalised
 * ads profile and selection).
 */
public class AdPersonalization {

    private static final AdPersonalization instance = new AdPersonalization();
    private static final int[] PERSONALISED_ADS_PURPOSES = {1, 3, 4};

    public static AdPersonalization getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        String consents = PreferenceManager.getDefaultSharedPreferences(AppConfig.getInstance())
                .getString("IABTCF_PurposeConsents", "");
        for (int purpose : PERSONALISED_ADS_PURPOSES) {
            if (consents.length() < purpose || consents.charAt(purpose - 1) != '1') {
                return false;
            }
        }
        return true;
    }
}
