/*
 * Stand-in endpoints for the avatar: the upload server's avatar upload (uploads.forumhub.example:
 * the signed-in user's image, base64 in "content", is stored in "uploads" [{au_id, file_name,
 * size, content}] and its URL set as the user's "avatar", where the image is served) and the account server's profile change
 * (sso.forumhub.example: remove_avatar=1 drops the user's "avatar"; the e-mail switches email_notify_*=1/0 are
 * stored on the user).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;

public class AvatarEndpoints {

    public static void register(ForumServer server) {
        JSONObject data = server.data;
        server.endpoint("/v1/avatar", request -> {
            JSONObject user = AccountEndpoints.signedIn(data, request);
            if (user == null) {
                return AccountEndpoints.failure("Not signed in");
            }
            byte[] bytes = Base64.getDecoder().decode(request.params.getOrDefault("content", ""));
            if (bytes.length == 0) {
                return AccountEndpoints.failure("The image is empty");
            }
            JSONArray uploads = uploads(data);
            uploads.put(new JSONObject().put("au_id", user.getInt("au_id")).put("file_name", request.params.get("file_name"))
                    .put("size", bytes.length).put("content", request.params.get("content")));
            String url = System.getProperty("forumhub.server") + "/avatars/" + uploads.length() + "/" + request.params.get("file_name");
            user.put("avatar", url);
            return new JSONObject().put("result", true).put("url", url);
        });
        // The upload's URL: /avatars/<its number in "uploads">/<file name>.
        server.endpoint("/avatars/", request -> {
            String[] parts = request.path.split("/");
            JSONObject upload = parts.length < 3 ? null : uploads(data).optJSONObject(Integer.parseInt(parts[2]) - 1);
            return upload == null ? null : Base64.getDecoder().decode(upload.getString("content"));
        });
        server.endpoint("/v2/user/update_profile", request -> {
            JSONObject user = AccountEndpoints.signedIn(data, request);
            if (user != null && "1".equals(request.params.get("remove_avatar"))) {
                user.remove("avatar");
            }
            for (String key : request.params.keySet()) {
                if (user != null && key.startsWith("email_notify_")) {
                    user.put(key, "1".equals(request.params.get(key)));
                }
            }
            return new JSONObject().put("result", user != null);
        });
    }

    /** The store's "uploads", made when missing. */
    static JSONArray uploads(JSONObject data) throws JSONException {
        if (!data.has("uploads")) {
            data.put("uploads", new JSONArray());
        }
        return data.getJSONArray("uploads");
    }
}
