/*
 * Stand-in for the forum API's subforum list and posting permission, part of the server stand-in.
 * Store: a forum's "subforums" [{id, name, url, is_protected, guest_post: guests may post, read_only,
 * prefix_required, prefixes: [names], icon: its image, base64}]; the user's follow state comes from "subscriptions"
 * (MoreActionEndpoints). A subforum's icon (fid: the subforum) is served on its forum's site.
 */

package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

class SubforumEndpoints {

    static void register(ForumServer server) {
        JSONObject data = server.data;
        server.endpoint("/mobiquo/subforums", request -> {
            JSONObject forum = ForumEndpoints.forum(data, request.params.get("fid"));
            if (forum == null) {
                return new JSONObject().put("result", false).put("result_text", "No such forum");
            }
            JSONObject subscriptions = data.optJSONObject("subscriptions");
            JSONArray followed = subscriptions == null ? null : subscriptions.optJSONArray(request.params.get("uid"));
            JSONArray all = forum.optJSONArray("subforums");
            JSONArray list = new JSONArray();
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject sub = all.getJSONObject(i);
                String key = request.params.get("fid") + "/" + sub.optString("id");
                boolean subscribed = false;
                for (int j = 0; followed != null && j < followed.length(); j++) {
                    subscribed |= key.equals(followed.optString(j));
                }
                list.put(new JSONObject().put("id", sub.optString("id")).put("name", sub.optString("name"))
                        .put("is_protected", sub.optBoolean("is_protected")).put("subscribed", subscribed).put("url", sub.optString("url")));
            }
            return new JSONObject().put("result", true).put("subforums", list);
        });
        server.endpoint("/mobiquo/subforum_icon.php", request -> {
            JSONArray forums = data.optJSONArray("forums");
            for (int i = 0; forums != null && i < forums.length(); i++) {
                JSONArray all = forums.getJSONObject(i).optJSONArray("subforums");
                for (int j = 0; all != null && j < all.length(); j++) {
                    JSONObject sub = all.getJSONObject(j);
                    if (sub.optString("id").equals(request.params.get("fid")) && sub.has("icon")) {
                        return Base64.getDecoder().decode(sub.getString("icon"));
                    }
                }
            }
            return null;
        });
        server.endpoint("/mobiquo/subforum_permission", request -> {
            JSONObject forum = ForumEndpoints.forum(data, request.params.get("fid"));
            JSONArray all = forum == null ? null : forum.optJSONArray("subforums");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject sub = all.getJSONObject(i);
                if (sub.optString("id").equals(request.params.get("sfid"))) {
                    boolean member = ForumEndpoints.user(data, request.params) != null;
                    if (!member && !sub.optBoolean("guest_post")) {
                        return new JSONObject().put("result", false).put("result_text", "Please log in to post here");
                    }
                    return new JSONObject().put("result", true).put("can_post", !sub.optBoolean("read_only"))
                            .put("can_upload", member).put("prefix_required", sub.optBoolean("prefix_required"))
                            .put("prefixes", sub.optJSONArray("prefixes") == null ? new JSONArray() : sub.getJSONArray("prefixes"));
                }
            }
            return new JSONObject().put("result", false).put("result_text", "No such subforum");
        });
    }
}
