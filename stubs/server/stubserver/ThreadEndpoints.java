/*
 * Stand-in for the forum API's thread calls, part of the server stand-in: the store's "topics"
 * object holds each topic by id ({"forum_id", "title", "author_name", "create_time", "poll",
 * "posts": [{"post_id", "author": {"fuid", "username", ...}, "body", "time", "attachments",
 * "likes": [user], "thanks": [user]}]}); a topic is answered with the asking user's likes and
 * thanks marked. A link is resolved to the topic whose "url" it is, else to the web.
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

    static boolean hasUser(JSONArray users, String uid) throws JSONException {
        for (int i = 0; users != null && uid != null && i < users.length(); i++) {
            if (uid.equals(String.valueOf(users.getJSONObject(i).opt("fuid")))) {
                return true;
            }
        }
        return false;
    }
}
