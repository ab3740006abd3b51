package lib.common.base.util;

import org.json.JSONObject;

/** Reads server JSON, whose flags come as true/false, 1/0 or their strings. */
public class JSONUtil {

    public JSONObject json;

    public JSONUtil(JSONObject json) {
        this.json = json;
    }

    public String optString(String key, String fallback) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : fallback;
    }

    public Boolean optBoolean(String key, Boolean fallback) {
        if (!json.has(key) || json.isNull(key)) {
            return fallback;
        }
        String value = json.optString(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
