/*
 * Each read checks the wrapped object and the key before asking org.json, so a missing object, a
 * missing key or an unusable value all give the caller's fallback.
 */
package lib.common.base.util;

import org.json.JSONArray;
import org.json.JSONObject;

/** Typed reads from a JSONObject with defaults; a null object answers the defaults. */
public class JSONUtil {
    public static final Integer DEFAULT_INTEGER = 0;
    public static final Boolean DEFAULT_BOOLEAN = false;
    public static final JSONArray DEFAULT_JSON_ARRAY = null;

    public final JSONObject json;

    public JSONUtil(JSONObject json) {
        this.json = json;
    }

    public Integer optInteger(String key, Integer fallback) {
        // org.json coerces numeric strings, so {"n":"7"} yields 7; a value that cannot be read as
        // a number gives the fallback.
        return json != null && json.has(key) ? Integer.valueOf(json.optInt(key, fallback)) : fallback;
    }

    public Boolean optBoolean(String key, Boolean fallback) {
        return json != null && json.has(key) ? Boolean.valueOf(json.optBoolean(key, fallback)) : fallback;
    }

    public String optString(String key, String fallback) {
        // A JSON null counts as missing here, so it gives the fallback rather than the text null
        // that optString alone would return.
        return json != null && json.has(key) && !json.isNull(key) ? json.optString(key, fallback) : fallback;
    }

    public JSONArray optJSONArray(String key, JSONArray fallback) {
        // optJSONArray gives null for a missing key or a non-array value, and both take the
        // fallback.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        return array != null ? array : fallback;
    }
}
