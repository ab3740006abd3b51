/*
 * Stand-in for the API server's profile endpoint, part of the server stand-in: whether the signed-in
 * user follows a forum member. Store: "forum_profiles" {"fid/uid": {display_name, au_id,
 * followers: [au_id]}}.
 */

package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers check_follow from the store's forum_profiles entry under "fid/uid"; is_following turns
 * true only when the signed-in user's au_id is among its followers.
 */
class ProfileEndpoints {

    static void register(ForumServer server) {
        server.endpoint("/api/profile/check_follow", request -> {
            String fid = request.params.get("fid");
            String uid = request.params.get("uid");
            JSONObject profiles = server.data.optJSONObject("forum_profiles");
            JSONObject profile = profiles == null ? null : profiles.optJSONObject(fid + "/" + uid);
            JSONObject user = AccountEndpoints.signedIn(server.data, request);
            JSONObject data = new JSONObject().put("fid", fid).put("uid", uid).put("is_following", false);
            if (profile != null) {
                data.put("display_name", profile.optString("display_name")).put("target_au_id", profile.optString("au_id"));
                JSONArray followers = profile.optJSONArray("followers");
                for (int i = 0; user != null && followers != null && i < followers.length(); i++) {
                    if (followers.optString(i).equals(user.optString("au_id"))) {
                        data.put("is_following", true);
                    }
                }
            }
            return new JSONObject().put("result", true).put("data", data);
        });
    }
}
