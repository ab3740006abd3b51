/*
 * Stand-in for the forum API's thread calls, part of the server stand-in: the store's "topics"
 * object holds each topic by id ({"forum_id", "title", "author_name", "create_time", "poll",
 * "posts": [{"post_id", "author": {"fuid", "username", ...}, "body", "time", "attachments",
 * "likes": [user], "thanks": [user]}]}); a topic is answered with the asking user's likes and
 * thanks marked. Like, unlike and thank change a post's lists ("forum_users" names the user).
 * A link is resolved to the topic whose "url" it is, else to the web.
 */

package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ThreadEndpoints {

    static void register(ForumServer server) {
        server.endpoint("/api/topic", request -> {
            JSONObject topics = server.data.optJSONObject("topics");
            String tid = request.params.get("tid");
            if (topics == null || !topics.has(tid)) {
                return new JSONObject().put("result", false);
            }
            JSONObject topic = new JSONObject(topics.getJSONObject(tid).toString()).put("topic_id", tid);
            String uid = request.params.get("uid");
            JSONArray posts = topic.optJSONArray("posts");
            for (int i = 0; posts != null && i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                post.put("liked_by_me", hasUser(post.optJSONArray("likes"), uid));
                post.put("thanked_by_me", hasUser(post.optJSONArray("thanks"), uid));
            }
            return topic;
        });
        server.endpoint("/api/post/action", request -> {
            JSONObject topic = server.data.getJSONObject("topics").getJSONObject(request.params.get("tid"));
            String uid = request.params.get("uid");
            JSONArray posts = topic.getJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                if (!post.optString("post_id").equals(request.params.get("pid"))) {
                    continue;
                }
                String action = request.params.get("action");
                String list = action.equals("thank") ? "thanks" : "likes";
                if (!post.has(list)) {
                    post.put(list, new JSONArray());
                }
                JSONArray users = post.getJSONArray(list);
                for (int j = users.length() - 1; j >= 0; j--) {
                    if (uid.equals(String.valueOf(users.getJSONObject(j).opt("fuid")))) {
                        users.remove(j);
                    }
                }
                if (!action.equals("unlike")) {
                    users.put(new JSONObject().put("fuid", Integer.parseInt(uid)).put("username", user(server, uid)));
                }
                JSONObject answer = new JSONObject(post.toString());
                answer.put("liked_by_me", hasUser(answer.optJSONArray("likes"), uid));
                answer.put("thanked_by_me", hasUser(answer.optJSONArray("thanks"), uid));
                return new JSONObject().put("result", true).put("post", answer);
            }
            return new JSONObject().put("result", false);
        });
        server.endpoint("/api/link/resolve", request -> {
            String url = request.params.get("url");
            JSONObject topics = server.data.optJSONObject("topics");
            for (String tid : topics == null ? new java.util.HashSet<String>() : topics.keySet()) {
                JSONObject topic = topics.getJSONObject(tid);
                if (url.equals(topic.optString("url"))) {
                    return new JSONObject().put("type", "topic").put("url", url).put("topic_id", tid)
                            .put("forum_id", topic.optInt("forum_id")).put("title", topic.optString("title"));
                }
            }
            return new JSONObject().put("type", "web").put("url", url);
        });
    }

    /** The forum user's name, from the store's "forum_users" (fuid: name). */
    static String user(ForumServer server, String uid) {
        JSONObject users = server.data.optJSONObject("forum_users");
        return users == null ? "" : users.optString(uid);
    }

    static boolean hasUser(JSONArray users, String uid) throws JSONException {
        for (int i = 0; users != null && uid != null && i < users.length(); i++) {
            if (uid.equals(String.valueOf(users.getJSONObject(i).opt("fuid")))) {
                return true;
            }
        }
        return false;
    }
}
