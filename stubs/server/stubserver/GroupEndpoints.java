/*
 * Stand-in for the forum's blog and group endpoints, part of the server stand-in: a forum's blog
 * categories (store "blog_categories": {fid: [{id, name, count, parent}]}) and a blog's entries
 * (store "blog_entries": {blog_id: [{title, content}]}), its blogs (store "blogs": {fid: [{blog_id,
 * title, category_id}]}, of one category when asked); a group's settings, changed and deleted by
 * its admin on the account server (sso.forumhub.example: the group is a "forums" entry {id, name,
 * owner: the admin's au_id, description, welcome_message, color, icon_url, header_img_url,
 * default_icon}), and its logo and cover sent to the upload server (uploads.forumhub.example: the
 * image, base64 in "content", is stored in "uploads" [{fid, type, file_name, size}]).
 */

package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Base64;

class GroupEndpoints {

    static void register(ForumServer server) {
        server.endpoint("/api/blog/categories", request -> new JSONObject().put("result", true)
                .put("categories", listOf(server, "blog_categories", request.params.get("fid"))));
        server.endpoint("/api/blog/entries", request -> new JSONObject().put("result", true)
                .put("entries", listOf(server, "blog_entries", request.params.get("blog_id"))));
        server.endpoint("/api/blog/list", request -> {
            JSONArray all = listOf(server, "blogs", request.params.get("fid"));
            JSONArray blogs = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                String category = all.getJSONObject(i).optString("category_id");
                if (category.equals(request.params.getOrDefault("category_id", category))) {
                    blogs.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("result", true).put("blogs", blogs);
        });
        JSONObject data = server.data;
        server.endpoint("/v2/group/info", request -> {
            JSONObject group = ForumEndpoints.forum(data, request.params.get("fid"));
            if (group == null) {
                return AccountEndpoints.failure("No such group");
            }
            JSONObject copy = new JSONObject(group.toString());
            copy.remove("users");
            return new JSONObject().put("result", true).put("group", copy).put("can_delete", admin(data, request, group) != null);
        });
        server.endpoint("/v2/group/edit", request -> {
            JSONObject group = ForumEndpoints.forum(data, request.params.get("fid"));
            JSONObject user = group == null ? null : admin(data, request, group);
            String field = request.params.get("field");
            String value = request.params.getOrDefault("value", "");
            if (user == null) {
                return AccountEndpoints.failure("Only the group's admin can change it");
            } else if ("remove".equals(request.params.get("action")) && "group".equals(field)) {
                JSONArray forums = data.getJSONArray("forums");
                boolean last = true;
                for (int i = forums.length() - 1; i >= 0; i--) {
                    if (forums.getJSONObject(i) == group) {
                        forums.remove(i);
                    } else if (forums.getJSONObject(i).optInt("owner") == user.getInt("au_id")) {
                        last = false;
                    }
                }
                return new JSONObject().put("result", true).put("is_last", last);
            } else if ("remove".equals(request.params.get("action")) && ("logo".equals(field) || "cover".equals(field))) {
                group.remove("logo".equals(field) ? "icon_url" : "header_img_url");
            } else if (!"update".equals(request.params.get("action"))
                    || !Arrays.asList("name", "description", "welcome_message", "color").contains(field)) {
                return AccountEndpoints.failure("Unknown change");
            } else if ("name".equals(field) && value.trim().isEmpty()) {
                return AccountEndpoints.failure("The group needs a name");
            } else {
                group.put(field, value);
            }
            return new JSONObject().put("result", true);
        });
        server.endpoint("/v1/group_image", request -> {
            JSONObject group = ForumEndpoints.forum(data, request.params.get("fid"));
            if (group == null || admin(data, request, group) == null) {
                return AccountEndpoints.failure("Only the group's admin can change it");
            }
            byte[] bytes = Base64.getDecoder().decode(request.params.getOrDefault("content", ""));
            if (bytes.length == 0) {
                return AccountEndpoints.failure("The image is empty");
            }
            JSONArray uploads = AvatarEndpoints.uploads(data);
            uploads.put(new JSONObject().put("fid", group.getInt("id")).put("type", request.params.get("type"))
                    .put("file_name", request.params.get("file_name")).put("size", bytes.length));
            String url = System.getProperty("forumhub.server") + "/groups/" + uploads.length() + "/" + request.params.get("file_name");
            group.put("logo".equals(request.params.get("type")) ? "icon_url" : "header_img_url", url);
            return new JSONObject().put("result", true).put("url", url);
        });
    }

    /** The signed-in user when the group's admin, else null. */
    private static JSONObject admin(JSONObject data, ForumServer.Request request, JSONObject group) throws JSONException {
        JSONObject user = AccountEndpoints.signedIn(data, request);
        return user != null && group.optInt("owner", -1) == user.getInt("au_id") ? user : null;
    }

    private static JSONArray listOf(ForumServer server, String store, String key) {
        JSONObject byKey = server.data.optJSONObject(store);
        JSONArray list = byKey == null || key == null ? null : byKey.optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }
}
