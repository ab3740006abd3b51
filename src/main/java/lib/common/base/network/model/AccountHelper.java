/*
 * Collects request parameters into one map: the account id and token from TapatalkId, and device
 * parameters split out of AppUtils' query string. Callers add groups and then read getParams,
 * which returns the live map.
 */
package lib.common.base.network.model;

import android.content.Context;

import java.util.HashMap;

import core.shared.common.helper.AppUtils;
import lib.common.base.account.TapatalkId;

/** Builds the parameters of a request to the account or API server. */
public class AccountHelper {
    private final HashMap<String, Object> params = new HashMap<>();

    public static AccountHelper from(Context context) {
        // The context is not used; each call gives a fresh, empty helper.
        return new AccountHelper();
    }

    public void addLoginParams(boolean withId, boolean withToken) {
        if (withId) {
            params.put("au_id", TapatalkId.getInstance().getAuid());
        }
        if (withToken) {
            addTokenParams();
        }
    }

    public void addDeviceParams() {
        for (String pair : AppUtils.getDeviceParams().split("&")) {
            // Splits at the first = only, so a=b=c gives key a and value b=c. A pair with no =
            // leaves kv one element long, and kv[1] throws.
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv[1]);
        }
    }

    public void addTokenParams() {
        params.put("au_id", TapatalkId.getInstance().getAuid());
        params.put("token", TapatalkId.getInstance().getToken());
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
