/*
 * Stand-in endpoints of the account server (sso.forumhub.example: guest join, register, login,
 * sign-out, the account's forums and profile), of the API server's home-screen calls
 * (apis.forumhub.example: feed, inbox, notifications, explore, mark all read) and of the forum
 * directory's BYO-link lookup (the "forums" [{id, name}] whose ids the link names). Store: "users" keyed by au_id
 * ({au_id, username, email, password: the MD5 hex the app sends, token, is_guest, confirmed,
 * vip: false for a seeded user, forums: [{id, name}], notifications: [{text, read}]}), the forums' "topics" (ThreadEndpoints; the
 * feed answers them with their id and fid and leaves out the ignored discussions),
 * "messages" [{to, subject, unread}], "explore" [category names].
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class AccountEndpoints {

    public static void register(ForumServer server) {
        JSONObject data = server.data;
        server.endpoint("/v2/silent_register", request -> {
            JSONObject user = newUser(data, "guest" + (users(data).length() + 1), "", null);
            user.put("is_guest", true);
            return answer(user);
        });
        server.endpoint("/v2/register", request -> {
            if (findByName(data, request.params.get("username")) != null) {
                return failure("The user name is taken");
            }
            JSONObject user = newUser(data, request.params.get("username"), request.params.get("email"),
                    request.params.get("password"));
            return answer(user);
        });
        server.endpoint("/v2/login", request -> {
            JSONObject user = findByName(data, request.params.get("username"));
            if (user == null || !user.optString("password").equals(request.params.get("password"))) {
                return failure("Wrong user name or password");
            }
            user.put("token", UUID.randomUUID().toString());
            return answer(user);
        });
        server.endpoint("/v2/signout", request -> {
            JSONObject user = signedIn(data, request);
            if (user != null) {
                user.remove("token");
            }
            return new JSONObject().put("result", user != null);
        });
        server.endpoint("/v2/forum_accounts", request -> {
            JSONObject user = signedIn(data, request);
            return user == null ? failure("Not signed in")
                    : new JSONObject().put("result", true).put("forums", user.optJSONArray("forums"));
        });
        server.endpoint("/v2/user/info", request -> {
            JSONObject user = signedIn(data, request);
            return user == null ? failure("Not signed in") : answer(user);
        });
        server.endpoint("/v2/resend_confirm", request -> {
            JSONObject user = signedIn(data, request);
            return new JSONObject().put("result", user != null && !user.optString("email").isEmpty());
        });
        server.endpoint("/api/notification/all/read", request -> {
            JSONObject user = signedIn(data, request);
            JSONArray notifications = user == null ? null : user.optJSONArray("notifications");
            for (int i = 0; notifications != null && i < notifications.length(); i++) {
                notifications.getJSONObject(i).put("read", true);
            }
            return new JSONObject().put("result", user != null);
        });
        server.endpoint("/api/notifications", request -> {
            JSONObject user = users(data).optJSONObject(String.valueOf(request.params.get("au_id")));
            return new JSONObject().put("notifications", user == null ? new JSONArray() : user.optJSONArray("notifications"));
        });
        server.endpoint("/api/feed", request -> {
            JSONArray topics = new JSONArray();
            JSONArray all = ForumEndpoints.topics(data, "," + request.params.getOrDefault("fids", "") + ",");
            for (int i = 0; i < all.length(); i++) {
                if (!SettingsEndpoints.isIgnored(server, all.getJSONObject(i))) {
                    topics.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("topics", topics);
        });
        server.endpoint("/api/inbox", request -> {
            JSONArray messages = new JSONArray();
            JSONArray all = data.optJSONArray("messages");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optString("to").equals(request.params.get("au_id"))) {
                    messages.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("messages", messages);
        });
        server.endpoint("/get_forums_by_byo_accounts.php", request -> {
            JSONArray forums = new JSONArray();
            String fids = "," + request.params.getOrDefault("fid", "") + ",";
            JSONArray all = data.optJSONArray("forums");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (fids.contains("," + all.getJSONObject(i).optString("id") + ",")) {
                    forums.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("forums", forums);
        });
        server.endpoint("/api/explore", request ->
                new JSONObject().put("categories", data.optJSONArray("explore") == null ? new JSONArray() : data.optJSONArray("explore")));
    }

    /** No purchase goes through here, so no seeded user is VIP: only a test's own call makes one. */
    static void noVip(JSONObject data) throws JSONException {
        for (String key : data.has("users") ? users(data).keySet() : new java.util.HashSet<String>()) {
            users(data).getJSONObject(key).put("vip", false);
        }
    }

    static JSONObject users(JSONObject data) throws JSONException {
        if (!data.has("users")) {
            data.put("users", new JSONObject());
        }
        return data.getJSONObject("users");
    }

    public static JSONObject newUser(JSONObject data, String username, String email, String password) throws JSONException {
        int auid = users(data).length() + 1;
        JSONObject user = new JSONObject().put("au_id", auid).put("username", username).put("email", email)
                .put("token", UUID.randomUUID().toString()).put("is_guest", false).put("confirmed", false)
                .put("vip", false).put("forums", new JSONArray()).put("notifications", new JSONArray());
        if (password != null) {
            user.put("password", password);
        }
        users(data).put(String.valueOf(auid), user);
        return user;
    }

    public static JSONObject findByName(JSONObject data, String username) throws JSONException {
        for (Iterator<String> keys = users(data).keys(); keys.hasNext(); ) {
            JSONObject user = users(data).getJSONObject(keys.next());
            if (user.optString("username").equals(username)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose au_id and token the request carries, or null. */
    static JSONObject signedIn(JSONObject data, ForumServer.Request request) throws JSONException {
        JSONObject user = users(data).optJSONObject(String.valueOf(request.params.get("au_id")));
        return user != null && user.has("token") && user.getString("token").equals(request.params.get("token")) ? user : null;
    }

    /** A successful sign-in answer: the user without the password. */
    static JSONObject answer(JSONObject user) throws JSONException {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        return new JSONObject().put("result", true).put("data", copy);
    }

    static JSONObject failure(String description) throws JSONException {
        return new JSONObject().put("result", false).put("description", description).put("code", 1204031).put("ser", "sso");
    }
}
