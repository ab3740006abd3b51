package app.common.core.api.model;

import org.json.JSONObject;

/** A server's answer to a change: whether it was made, its message, and the whole answer. */
public class ApiResult {
    public boolean success;
    public String message;
    public JSONObject data;

    public static ApiResult from(JSONObject answer) {
        ApiResult result = new ApiResult();
        result.success = answer.optBoolean("result");
        result.message = answer.optString("description");
        result.data = answer;
        return result;
    }
}
