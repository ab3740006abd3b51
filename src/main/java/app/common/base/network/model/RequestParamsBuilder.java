/*
 * Collects request parameters into one map: create seeds it from the device's query-style
 * parameter string, setAccountParams can add the account id and token, and build hands the map
 * out. A later put of the same key replaces the earlier value.
 */
package app.common.base.network.model;

import android.content.Context;

import java.util.HashMap;

import core.shared.common.helper.AppUtils;
import lib.common.base.account.TapatalkId;

/** The parameters every account-server request carries: the device's, and the account's if asked. */
public class RequestParamsBuilder {
    private final HashMap<String, Object> params = new HashMap<>();

    public static RequestParamsBuilder create(Context context) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        for (String pair : AppUtils.getDeviceParams().split("&")) {
            // The limit of 2 keeps any further "=" inside the value, so "ref=a=b" gives the key
            // "ref" and the value "a=b".
            String[] kv = pair.split("=", 2);
            builder.params.put(kv[0], kv[1]);
        }
        return builder;
    }

    public RequestParamsBuilder setAccountParams(boolean withId, boolean withToken) {
        TapatalkId account = TapatalkId.getInstance();
        if (withId) {
            params.put("au_id", account.getAuid());
        }
        if (withToken) {
            params.put("token", account.getToken());
        }
        return this;
    }

    public HashMap<String, Object> build() {
        return params;
    }
}
