package app.common.base.network.model;

import org.json.JSONObject;

/** The account server's answer: {result, description, code, ser, data}. */
public class ApiResponse {
    public boolean success;
    public String description;
    public String ser;
    public int code;
    public JSONObject data;

    /** The answer read from the JSON the client received, or null when there was none. */
    public static ApiResponse from(Object json) {
        if (!(json instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) json;
        ApiResponse response = new ApiResponse();
        response.success = object.optBoolean("result");
        response.description = object.optString("description", "");
        response.ser = object.optString("ser", "");
        response.code = object.optInt("code");
        response.data = object.optJSONObject("data");
        return response;
    }
}
