/*
 * Stand-in for the API server's settings endpoints, part of the server stand-in: the discussions
 * the user ignored (store "ignored_discussions": [{id, fid, name, forum_name}]) listed page by page,
 * added (also by the feed card's ignore_discussion action) and removed; and each forum's feed
 * switches (store "feed_settings": {fid: {...}}).
 */

package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages the ignored list by counting only rows of the requested fid, or every row without one:
 * page 2 with per_page 20 returns matching rows 21 to 40. Remove drops only the last row matching
 * both id and fid. Saving feed settings keeps every parameter but device_id, replacing that
 * forum's earlier entry; both store entries are created on first use.
 */
class SettingsEndpoints {

    static void register(ForumServer server) {
        server.endpoint("/api/dislike/list", request -> {
            String fid = request.params.get("fid");
            int page = Integer.parseInt(request.params.getOrDefault("page", "1"));
            int perPage = Integer.parseInt(request.params.getOrDefault("per_page", "20"));
            JSONArray all = ignored(server);
            JSONArray list = new JSONArray();
            for (int i = 0, seen = 0; i < all.length(); i++) {
                JSONObject row = all.getJSONObject(i);
                if ((fid == null || fid.equals(row.optString("fid"))) && seen++ >= (page - 1) * perPage && list.length() < perPage) {
                    list.put(row);
                }
            }
            return new JSONObject().put("result", true).put("list", list);
        });
        server.endpoint("/api/dislike/add", request -> {
            ignore(server, request);
            return new JSONObject().put("result", true);
        });
        server.endpoint("/api/dislike/remove", request -> {
            JSONArray all = ignored(server);
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject row = all.getJSONObject(i);
                if (row.optString("id").equals(request.params.get("id")) && row.optString("fid").equals(request.params.get("fid"))) {
                    all.remove(i);
                    return new JSONObject().put("result", true);
                }
            }
            return new JSONObject().put("result", false);
        });
        server.endpoint("/api/feed/settings", request -> {
            String fid = request.params.get("fid");
            JSONObject saved = feedSettings(server).optJSONObject(fid);
            return new JSONObject().put("result", true).put("data", saved != null ? saved : new JSONObject().put("fid", fid));
        });
        server.endpoint("/api/feed/settings/save", request -> {
            JSONObject saved = new JSONObject(request.params);
            saved.remove("device_id");
            feedSettings(server).put(request.params.get("fid"), saved);
            return new JSONObject().put("result", true);
        });
    }

    /** Adds the discussion the request names (id, fid, name, forum_name) to the ignored ones. */
    static void ignore(ForumServer server, ForumServer.Request request) throws JSONException {
        ignored(server).put(new JSONObject().put("id", request.params.get("id")).put("fid", request.params.get("fid"))
                .put("name", request.params.get("name")).put("forum_name", request.params.get("forum_name")));
    }

    /** Whether the feed leaves the topic out: its discussion (id, fid) is ignored. */
    static boolean isIgnored(ForumServer server, JSONObject topic) {
        JSONArray all = server.data.optJSONArray("ignored_discussions");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject row = all.optJSONObject(i);
            if (row.optString("id").equals(topic.optString("id")) && row.optString("fid").equals(topic.optString("fid"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray ignored(ForumServer server) throws JSONException {
        if (server.data.optJSONArray("ignored_discussions") == null) {
            server.data.put("ignored_discussions", new JSONArray());
        }
        return server.data.optJSONArray("ignored_discussions");
    }

    private static JSONObject feedSettings(ForumServer server) throws JSONException {
        if (server.data.optJSONObject("feed_settings") == null) {
            server.data.put("feed_settings", new JSONObject());
        }
        return server.data.optJSONObject("feed_settings");
    }
}
