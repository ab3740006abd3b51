/*
 * Typed JSON reads that return the caller's fallback when a key is missing.
 */
package app.common.base.util;

import org.json.JSONObject;

public class JsonHelper {
    private final JSONObject json;

    public JsonHelper(JSONObject json) {
        // A null object becomes an empty one, so every getter returns its fallback.
        this.json = json == null ? new JSONObject() : json;
    }

    public boolean getBoolean(String key, boolean fallback) {
        return json.optBoolean(key, fallback);
    }

    public String getString(String key, String fallback) {
        return json.optString(key, fallback);
    }
}
