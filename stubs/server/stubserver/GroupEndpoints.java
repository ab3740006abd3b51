/*
 * Stand-in for the forum's blog and group endpoints, part of the server stand-in: a forum's blog
 * categories (store "blog_categories": {fid: [{id, name, count, parent}]}) and a blog's entries
 * (store "blog_entries": {blog_id: [{title, content}]}).
 */

package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class GroupEndpoints {

    static void register(ForumServer server) {
        server.endpoint("/api/blog/categories", request -> new JSONObject().put("result", true)
                .put("categories", listOf(server, "blog_categories", request.params.get("fid"))));
        server.endpoint("/api/blog/entries", request -> new JSONObject().put("result", true)
                .put("entries", listOf(server, "blog_entries", request.params.get("blog_id"))));
    }

    private static JSONArray listOf(ForumServer server, String store, String key) {
        JSONObject byKey = server.data.optJSONObject(store);
        JSONArray list = byKey == null || key == null ? null : byKey.optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }
}
