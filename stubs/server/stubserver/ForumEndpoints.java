/*
 * Stand-in endpoints of a forum's own API (forum.forumhub.example/mobiquo/...), part of the server
 * stand-in. Store: "forums" [{id, name, menu: [menu entry ids], tabs: [{name, value, display_name}],
 * web_login_url, url: its site, browser_check: the cookie "name=value" its site's browser check
 * sets (topics are answered only with it), users: [{username, email, password,
 * session: the value of the web session cookie "sid" after a web login, pending: not yet approved,
 * joined: when, in ms}], system, can_moderate, guest_post, max_poll_options, new_post_subforums: [ids]}];
 * a user's id is the user's place in the forum's users, from 1. "invites" [{fid, conv_id, username}],
 * "topics" (ThreadEndpoints), "private_messages" [{fid, msg_id, subject, from, content, to: [usernames],
 * read_by: [usernames of the users who opened it]}],
 * "conversations" [{fid, conv_id, subject, participants: [usernames], messages: [{author, content}]}].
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
        server.endpoint("/mobiquo/login", request -> {
            JSONObject user = user(data, request.params);
            return user != null && user.optString("password").equals(request.params.get("password"))
                    ? new JSONObject().put("result", true).put("user_id", userId(data, request.params.get("fid"), user))
                    : new JSONObject().put("result", false).put("result_text", "Incorrect user name or password");
        });
        server.endpoint("/mobiquo/login_by_cookie", request -> {
            JSONObject forum = forum(data, request.params.get("fid"));
            JSONArray users = forum == null ? null : forum.optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) {
                String session = users.getJSONObject(i).optString("session", null);
                if (session != null && (";" + request.params.get("cookie")).contains(";sid=" + session + ";")) {
                    return new JSONObject().put("result", true).put("username", users.getJSONObject(i).getString("username"))
                            .put("user_id", String.valueOf(i + 1));
                }
            }
            return new JSONObject().put("result", false).put("result_text", "Not logged in");
        });
        server.endpoint("/mobiquo/register", request -> {
            JSONObject forum = forum(data, request.params.get("fid"));
            if (forum == null || user(data, request.params) != null) {
                return new JSONObject().put("result", false).put("result_text", "That user name is taken");
            }
            if (!forum.has("users")) {
                forum.put("users", new JSONArray());
            }
            forum.getJSONArray("users").put(new JSONObject().put("username", request.params.get("username"))
                    .put("email", request.params.get("email")).put("password", request.params.get("password")));
            return new JSONObject().put("result", true).put("user_id", String.valueOf(forum.getJSONArray("users").length()));
        });
        // The messages to or from the forum's user uid; none for a user not logged in to the forum.
        server.endpoint("/mobiquo/messages", request -> {
            JSONArray all = data.optJSONArray("private_messages");
            JSONArray list = new JSONArray();
            int count = 0;
            int unread = 0;
            int from = (Integer.parseInt(request.params.get("page")) - 1) * Integer.parseInt(request.params.get("per_page"));
            String reader = ThreadEndpoints.user(server, request, request.params.get("uid"));
            for (int i = 0; all != null && !reader.isEmpty() && i < all.length(); i++) {
                JSONObject message = all.getJSONObject(i);
                boolean to = message.has("to") && ThreadEndpoints.has(message.getJSONArray("to"), reader);
                if (message.optString("fid").equals(request.params.get("fid")) && (to || message.optString("from").equals(reader))) {
                    if (count++ >= from && list.length() < Integer.parseInt(request.params.get("per_page"))) {
                        list.put(message);
                    }
                    unread += to && !ThreadEndpoints.has(readBy(message), reader) ? 1 : 0;
                }
            }
            return new JSONObject().put("result", true).put("conversation_count", count).put("unread_count", unread).put("list", list);
        });
        server.endpoint("/mobiquo/get_message", request -> {
            JSONArray all = data.optJSONArray("private_messages");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject message = all.getJSONObject(i);
                if (message.optString("fid").equals(request.params.get("fid"))
                        && message.optString("msg_id").equals(request.params.get("msg_id"))) {
                    // Read for its reader (uid) alone.
                    String reader = ThreadEndpoints.user(server, request, request.params.get("uid"));
                    if (!reader.isEmpty() && !ThreadEndpoints.has(readBy(message), reader)) {
                        message.put("read_by", readBy(message).put(reader));
                    }
                    return new JSONObject().put("result", true).put("message", message);
                }
            }
            return new JSONObject().put("result", false).put("result_text", "No such message");
        });
        server.endpoint("/mobiquo/create_message", request -> {
            JSONObject sender = userById(data, request.params.get("fid"), request.params.get("uid"));
            if (sender == null) {
                return new JSONObject().put("result", false).put("result_text", "Please log in to send a message");
            }
            if (!data.has("private_messages")) {
                data.put("private_messages", new JSONArray());
            }
            String msgId = "pm" + (data.getJSONArray("private_messages").length() + 1);
            JSONArray to = new JSONArray(request.params.get("user_name").split(","));
            data.getJSONArray("private_messages").put(new JSONObject().put("fid", request.params.get("fid")).put("msg_id", msgId)
                    .put("subject", request.params.get("subject")).put("from", sender.optString("username"))
                    .put("content", request.params.get("body")).put("to", to));
            // The home inbox of each recipient's account: the account of that name that follows the forum.
            for (int i = 0; i < to.length(); i++) {
                JSONObject account = AccountEndpoints.findByName(data, to.getString(i));
                JSONArray forums = account == null ? null : account.optJSONArray("forums");
                for (int j = 0; forums != null && j < forums.length(); j++) {
                    if (forums.getJSONObject(j).optString("id").equals(request.params.get("fid"))) {
                        if (!data.has("messages")) {
                            data.put("messages", new JSONArray());
                        }
                        data.getJSONArray("messages").put(new JSONObject().put("to", account.optString("au_id"))
                                .put("subject", request.params.get("subject")).put("unread", true)
                                .put("fid", request.params.get("fid")).put("msg_id", msgId));
                    }
                }
            }
            return new JSONObject().put("result", true).put("msg_id", msgId);
        });
        server.endpoint("/mobiquo/members", request -> {
            JSONObject forum = forum(data, request.params.get("fid"));
            JSONArray users = forum == null ? null : forum.optJSONArray("users");
            java.util.List<JSONObject> members = new java.util.ArrayList<>();
            String type = request.params.get("type");
            for (int i = 0; users != null && i < users.length(); i++) {
                if (users.getJSONObject(i).optBoolean("pending") == "1".equals(type)) {
                    members.add(users.getJSONObject(i));
                }
            }
            if ("2".equals(type)) {
                members.sort((a, b) -> Long.compare(b.optLong("joined"), a.optLong("joined")));
            }
            JSONArray list = new JSONArray();
            for (JSONObject member : members) {
                list.put(new JSONObject().put("username", member.optString("username")));
            }
            return new JSONObject().put("result", true).put("members", list);
        });
        server.endpoint("/mobiquo/search_members", request -> {
            JSONObject forum = forum(data, request.params.get("fid"));
            JSONArray users = forum == null ? null : forum.optJSONArray("users");
            JSONArray list = new JSONArray();
            String keyword = request.params.get("keyword").toLowerCase();
            for (int i = 0; users != null && i < users.length(); i++) {
                if (users.getJSONObject(i).optString("username").toLowerCase().contains(keyword)) {
                    list.put(new JSONObject().put("user_id", String.valueOf(i + 1)).put("username", users.getJSONObject(i).optString("username")));
                }
            }
            return new JSONObject().put("result", true).put("members", list);
        });
        server.endpoint("/mobiquo/invite_participant", request -> {
            if (!data.has("invites")) {
                data.put("invites", new JSONArray());
            }
            for (String name : request.params.get("usernames").split(",")) {
                data.getJSONArray("invites").put(new JSONObject().put("fid", request.params.get("fid"))
                        .put("conv_id", request.params.get("conv_id")).put("username", name));
            }
            return new JSONObject().put("result", true);
        });
        server.endpoint("/mobiquo/get_conversation", request -> {
            JSONArray all = data.optJSONArray("conversations");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optString("fid").equals(request.params.get("fid"))
                        && all.getJSONObject(i).optString("conv_id").equals(request.params.get("conv_id"))) {
                    return new JSONObject().put("result", true).put("conversation", all.getJSONObject(i));
                }
            }
            return new JSONObject().put("result", false).put("result_text", "No such conversation");
        });
        server.endpoint("/mobiquo/topics", request -> {
            JSONObject forum = forum(data, request.params.get("fid"));
            if (forum != null && forum.has("browser_check") && !(";" + request.params.get("cookie")).contains(";" + forum.getString("browser_check") + ";")) {
                return new JSONObject().put("result", false).put("browser_check_url", forum.optString("url"));
            }
            return new JSONObject().put("result", true).put("topics", topics(data, "," + request.params.get("fid") + ","));
        });
    }

    /** The store's topics (by id) of the forums named in fids (",7,8,"), each with its "id" and "fid". */
    static JSONArray topics(JSONObject data, String fids) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject all = data.optJSONObject("topics");
        for (String id : all == null ? new java.util.HashSet<String>() : all.keySet()) {
            JSONObject topic = all.getJSONObject(id);
            if (fids.contains("," + topic.optString("forum_id") + ",")) {
                list.put(new JSONObject(topic.toString()).put("id", id).put("fid", topic.optString("forum_id")));
            }
        }
        return list;
    }

    /** A user's id on the forum: the user's place in the forum's users, from 1. */
    static String userId(JSONObject data, String fid, JSONObject user) throws JSONException {
        JSONArray users = forum(data, fid).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.get(i) == user) {
                return String.valueOf(i + 1);
            }
        }
        return null;
    }

    /** The names of the users who opened the message (a new array when none has). */
    static JSONArray readBy(JSONObject message) {
        return message.optJSONArray("read_by") == null ? new JSONArray() : message.optJSONArray("read_by");
    }

    /** The forum's user with this id, null when there is none. */
    static JSONObject userById(JSONObject data, String fid, String uid) throws JSONException {
        JSONObject forum = forum(data, fid);
        JSONArray users = forum == null ? null : forum.optJSONArray("users");
        return users == null || uid == null || !uid.matches("\\d+") ? null : users.optJSONObject(Integer.parseInt(uid) - 1);
    }

    static JSONObject user(JSONObject data, java.util.Map<String, String> params) throws JSONException {
        JSONObject forum = forum(data, params.get("fid"));
        JSONArray users = forum == null ? null : forum.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.getJSONObject(i).optString("username").equals(params.get("username"))) {
                return users.getJSONObject(i);
            }
        }
        return null;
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
