/*
 * One eagerly built instance, reached through getInstance, keeps the account fields under
 * tapatalkid_ keys and the server's intervals in a separate tapatalkid_config file. saveAccount is
 * the only writer of the account fields. Every getter rereads the preferences on each call rather
 * than caching, so a value saved with apply is seen by the next read.
 */
package lib.common.base.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import java.util.Iterator;

import core.base.common.config.AppConfig;

/**
 * The account of this device on the account server, as the server last sent it: kept in the
 * default preferences (so signing out, which clears them, forgets it). The intervals the server
 * sets for the upsell dialogs are in {@link #config}.
 */
public class TapatalkId {
    private static final TapatalkId instance = new TapatalkId();

    /**
     * Public so callers read the interval longs directly; its keys are whatever names the server
     * sent under config.
     */
    public final SharedPreferences config;

    private TapatalkId() {
        config = AppConfig.getInstance().getSharedPreferences("tapatalkid_config", Context.MODE_PRIVATE);
    }

    public static TapatalkId getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppConfig.getInstance());
    }

    /** Stores the account of a sign-in answer; with updateConfig also the server's intervals. */
    public void saveAccount(JSONObject data, boolean updateConfig) {
        // A null answer leaves every stored value untouched.
        if (data == null) {
            return;
        }
        // When a key is missing, id, token, username, email, guest and confirmed keep their stored
        // value. vip, subscribed, trial and lighthouse fall back to false, so an answer without
        // them clears those flags.
        prefs().edit().putInt("tapatalkid_auid", data.optInt("au_id", getAuid()))
                .putString("tapatalkid_token", data.optString("token", prefs().getString("tapatalkid_token", "")))
                .putString("tapatalkid_username", data.optString("username", getUsername()))
                .putString("tapatalkid_email", data.optString("email", getEmail()))
                .putBoolean("tapatalkid_guest", data.optBoolean("is_guest", isGuest()))
                .putBoolean("tapatalkid_confirmed", data.optBoolean("confirmed", isConfirmed()))
                .putBoolean("tapatalkid_vip", data.optBoolean("vip", false))
                .putBoolean("tapatalkid_subscribed", data.optBoolean("subscribed", false))
                .putBoolean("tapatalkid_trial", data.optBoolean("trial", false))
                .putBoolean("tapatalkid_lighthouse", data.optBoolean("lighthouse", false)).apply();
        JSONObject intervals = data.optJSONObject("config");
        // Intervals are copied only when asked. Stored keys absent from the answer stay, since the
        // editor is never cleared.
        if (updateConfig && intervals != null) {
            SharedPreferences.Editor editor = config.edit();
            for (Iterator<String> keys = intervals.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optLong gives 0 for a value that is not a number, so such a key is stored as 0.
                editor.putLong(key, intervals.optLong(key));
            }
            editor.apply();
        }
    }

    public boolean hasAccount() {
        // An auid of 0, the default when none is stored, means no account.
        return getAuid() != 0;
    }

    public boolean isRegistered() {
        // Registered needs both a nonzero auid and a non-empty token; isLoggedIn gives the same
        // answer.
        return hasAccount() && !getToken().isEmpty();
    }

    public boolean isLoggedIn() {
        return isRegistered();
    }

    public int getAuid() {
        return prefs().getInt("tapatalkid_auid", 0);
    }

    public String getToken() {
        return prefs().getString("tapatalkid_token", "");
    }

    public String getUsername() {
        return prefs().getString("tapatalkid_username", "");
    }

    public String getEmail() {
        return prefs().getString("tapatalkid_email", "");
    }

    public boolean isGuest() {
        // Defaults to true, so a device with nothing stored counts as a guest.
        return prefs().getBoolean("tapatalkid_guest", true);
    }

    public boolean isConfirmed() {
        return prefs().getBoolean("tapatalkid_confirmed", false);
    }

    public boolean isVip() {
        return prefs().getBoolean("tapatalkid_vip", false);
    }

    public boolean isSubscribed() {
        return prefs().getBoolean("tapatalkid_subscribed", false);
    }

    public boolean isTrial() {
        return prefs().getBoolean("tapatalkid_trial", false);
    }

    public boolean isLightHouseUser() {
        return prefs().getBoolean("tapatalkid_lighthouse", false);
    }
}
