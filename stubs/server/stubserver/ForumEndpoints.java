/*
 * Stand-in endpoints of a forum's own API (forum.forumhub.example/mobiquo/...), part of the server
 * stand-in. Store: "forums" [{id, name, menu: [menu entry ids]}], "topics" [{fid, title}].
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ForumEndpoints {

    static void register(ForumServer server) {
        JSONObject data = server.data;
        server.endpoint("/mobiquo/config", request -> {
            JSONObject forum = forum(data, request.params.get("fid"));
            return forum == null ? new JSONObject().put("result", false).put("result_text", "No such forum")
                    : new JSONObject().put("result", true).put("forum", forum);
        });
        server.endpoint("/mobiquo/topics", request -> {
            JSONArray topics = new JSONArray();
            JSONArray all = data.optJSONArray("topics");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optString("fid").equals(request.params.get("fid"))) {
                    topics.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("result", true).put("topics", topics);
        });
    }

    static JSONObject forum(JSONObject data, String fid) throws JSONException {
        JSONArray forums = data.optJSONArray("forums");
        for (int i = 0; forums != null && i < forums.length(); i++) {
            if (forums.getJSONObject(i).optString("id").equals(fid)) {
                return forums.getJSONObject(i);
            }
        }
        return null;
    }
}
