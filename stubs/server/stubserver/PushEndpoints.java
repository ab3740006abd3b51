/*
 * Stand-in for the push-settings server (apis.forum-push.example), part of the server stand-in:
 * the user's notification switches as the app sends them. Store: "push_settings" keyed by au_id
 * (the JSON object of json_settings) and "byo_push_settings" keyed by the forum user id (each
 * switch sent, 1 or 0). Also the API server's forum lookup a push's notification is titled from
 * (the store's "forums" [{id, name}]).
 */
package stubserver;

import org.json.JSONObject;

import java.util.Map;

class PushEndpoints {

    static void register(ForumServer server) {
        JSONObject data = server.data;
        server.endpoint("/api/forum/get", request -> {
            JSONObject forum = ForumEndpoints.forum(data, request.params.get("fid"));
            return forum == null ? new JSONObject().put("result", false) : new JSONObject().put("result", true).put("forum", forum);
        });
        server.endpoint("/api/user/settings/add", request -> {
            JSONObject settings = new JSONObject(request.params.get("json_settings"));
            data.put("push_settings", data.optJSONObject("push_settings") == null ? new JSONObject() : data.get("push_settings"));
            data.getJSONObject("push_settings").put(request.params.get("au_id"), settings);
            return new JSONObject().put("result", true);
        });
        server.endpoint("/api/user/byo_push_settings/update", request -> {
            JSONObject switches = new JSONObject();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                if (!param.getKey().matches("au_id|token|device_.*|app_version|aid|uid")) {
                    switches.put(param.getKey(), Integer.parseInt(param.getValue()));
                }
            }
            data.put("byo_push_settings", data.optJSONObject("byo_push_settings") == null ? new JSONObject() : data.get("byo_push_settings"));
            data.getJSONObject("byo_push_settings").put(request.params.get("uid"), switches);
            return new JSONObject().put("result", true);
        });
    }
}
