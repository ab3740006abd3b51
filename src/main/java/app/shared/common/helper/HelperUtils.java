/*
 * Builds a request's parameter map for the context through RequestParamsBuilder, passing the id
 * and token flags on to setAccountParams.
 */
package app.shared.common.helper;

import android.content.Context;

import java.util.HashMap;

import app.common.base.network.model.RequestParamsBuilder;

public class HelperUtils {

    public static HashMap<String, Object> buildParams(Context context, boolean withId, boolean withToken) {
        return RequestParamsBuilder.create(context).setAccountParams(withId, withToken).build();
    }
}
