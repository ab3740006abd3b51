package app.base.core.account;

import android.preference.PreferenceManager;

import core.base.common.config.AppConfig;

/** The signed-in account of the app user. */
public class UserSession {
    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    /** The account id (au_id), 0 when none is signed in. */
    public int getUid() {
        return PreferenceManager.getDefaultSharedPreferences(AppConfig.getInstance()).getInt("au_id", 0);
    }
}
