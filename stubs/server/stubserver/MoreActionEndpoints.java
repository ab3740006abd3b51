/*
 * Stand-in for the forum API's subforum calls and the API server's feed-card actions, part of the
 * server stand-in: "subscriptions" and "read" hold, by forum user, the subforums followed and the
 * ones marked read ("fid/sfid"); "feed_actions" lists the card actions done (unfollow, ignore ...); un-subscribing
 * a topic clears its "subscribed".
 */

package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class MoreActionEndpoints {

    static void register(ForumServer server) {
        server.endpoint("/api/subforum/subscribe", request -> mark(server, "subscriptions", request, true));
        server.endpoint("/api/subforum/unsubscribe", request -> mark(server, "subscriptions", request, false));
        server.endpoint("/api/subforum/mark_read", request -> mark(server, "read", request, true));
        server.endpoint("/api/feed/action", request -> {
            if (!server.data.has("feed_actions")) {
                server.data.put("feed_actions", new JSONArray());
            }
            server.data.getJSONArray("feed_actions").put(new JSONObject(request.params));
            if ("ignore_discussion".equals(request.params.get("action"))) {
                SettingsEndpoints.ignore(server, request);
            } else if ("un_subscribe_topic".equals(request.params.get("action"))) {
                server.data.getJSONObject("topics").getJSONObject(request.params.get("id")).put("subscribed", false);
            }
            return new JSONObject().put("result", true);
        });
    }

    static JSONObject mark(ForumServer server, String store, ForumServer.Request request, boolean on) throws org.json.JSONException {
        if (!server.data.has(store)) {
            server.data.put(store, new JSONObject());
        }
        String uid = request.params.get("uid");
        JSONArray marked = server.data.getJSONObject(store).optJSONArray(uid);
        if (marked == null) {
            marked = new JSONArray();
            server.data.getJSONObject(store).put(uid, marked);
        }
        String key = request.params.get("fid") + "/" + request.params.get("sfid");
        for (int i = marked.length() - 1; i >= 0; i--) {
            if (key.equals(marked.getString(i))) {
                marked.remove(i);
            }
        }
        if (on) {
            marked.put(key);
        }
        return new JSONObject().put("result", true);
    }
}
