package com.tapatalk.base.config;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

/** The feature switches that the API server sets; the last answer is kept in the preferences. */
public class FunctionConfig {

    static final String URL = "https://apis.forumhub.example/api/function_config";
    static final String PREF_KEY = "function_config";

    private final JSONObject switches;

    private FunctionConfig(JSONObject switches) {
        this.switches = switches;
    }

    /** The switches the server last sent (all off before its first answer). */
    public static FunctionConfig getFunctionConfig(Context context) {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KEY, "{}");
        try {
            return new FunctionConfig(new JSONObject(stored));
        } catch (org.json.JSONException e) {
            return new FunctionConfig(new JSONObject());
        }
    }

    public boolean isEnableKin() {
        return switches.optBoolean("enable_kin", false);
    }

    /** Fetches the switches from the server and keeps them; a failed fetch keeps the old ones. */
    public static void refreshFunctionConfig(Context context) {
        final Context app = context.getApplicationContext();
        new OkTkAjaxAction(app).request(URL, result -> {
            if (result instanceof JSONObject) {
                PreferenceManager.getDefaultSharedPreferences(app).edit()
                        .putString(PREF_KEY, result.toString()).apply();
            }
        });
    }
}
