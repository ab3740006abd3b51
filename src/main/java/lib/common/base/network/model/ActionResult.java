package lib.common.base.network.model;

import org.json.JSONObject;

/** A server answer: whether it succeeded, and its JSON (null when the request failed). */
public class ActionResult {
    public final boolean success;
    public final JSONObject json;

    public ActionResult(Object json) {
        this.json = json instanceof JSONObject ? (JSONObject) json : null;
        this.success = this.json != null && this.json.optBoolean("result");
    }
}
