/*
 * Stand-in for the forum API's thread calls, part of the server stand-in: the store's "topics"
 * object holds each topic by id ({"forum_id", "title", "author_name", "create_time", "poll",
 * "posts": [{"post_id", "author": {"fuid", "username", ...}, "body", "time", "attachments",
 * "likes": [user], "thanks": [user]}]}); a topic is answered with the asking user's likes and
 * thanks marked and the index of their first unread post (the topic's "read" keeps, by user, the posts
 * it had when they last read it); an unknown topic: result false and the server's message. Like, unlike and thank change a post's
 * lists (the forum's users name the user). Each topic of the store is listed by the forum page and the feed (ForumEndpoints.topics).
 * A poll keeps its "votes" by user (uid: [option ids]), answered as counts and the user's votes;
 * /api/vote (p0 topic, p1 option ids) counts a vote; /api/new_topic stores a topic with its author's name, first
 * post and poll (with its max_options and can_revoting; and its subforum sfid and prefix); /api/post/moderate approves, unapproves, deletes or reports (flags) a post; /api/quote_post quotes a post, /api/reply_post adds a post to a topic; /api/attachment?name= answers a file of the store's "files" (name: content). /api/search lists a forum's topics (of a subforum sfid) whose title or posts hold the keywords. A link is resolved to the topic whose "url" it is, else to the forum (store "forums") on whose site ("url") it is, else to the web.
 */

package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ThreadEndpoints {

    static void register(ForumServer server) {
        MoreActionEndpoints.register(server);
        server.endpoint("/api/topic", request -> {
            JSONObject topics = server.data.optJSONObject("topics");
            String tid = request.params.get("tid");
            if (topics == null || !topics.has(tid)) {
                return new JSONObject().put("result", false).put("result_text", "This topic does not exist");
            }
            JSONObject topic = new JSONObject(topics.getJSONObject(tid).toString()).put("topic_id", tid);
            String uid = request.params.get("uid");
            JSONObject poll = topic.optJSONObject("poll");
            if (poll != null) {
                JSONObject votes = poll.optJSONObject("votes");
                JSONArray options = poll.optJSONArray("options");
                for (int i = 0; options != null && i < options.length(); i++) {
                    int count = 0;
                    for (String voter : votes == null ? new java.util.HashSet<String>() : votes.keySet()) {
                        count += has(votes.getJSONArray(voter), options.getJSONObject(i).getString("id")) ? 1 : 0;
                    }
                    options.getJSONObject(i).put("votes", count);
                }
                if (votes != null && uid != null && votes.has(uid)) {
                    poll.put("my_votes", votes.getJSONArray(uid));
                }
                poll.remove("votes");
            }
            JSONArray posts = topic.optJSONArray("posts");
            for (int i = 0; posts != null && i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                post.put("liked_by_me", hasUser(post.optJSONArray("likes"), uid));
                post.put("thanked_by_me", hasUser(post.optJSONArray("thanks"), uid));
            }
            // The user's first unread post: the posts past those the topic had when they last read it ("read": uid -> count).
            JSONObject read = topic.optJSONObject("read");
            topic.remove("read");
            if (uid != null) {
                topic.put("first_unread", read == null ? 0 : read.optInt(uid));
                topics.getJSONObject(tid).put("read", (read == null ? new JSONObject() : read).put(uid, posts == null ? 0 : posts.length()));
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
                    users.put(new JSONObject().put("fuid", Integer.parseInt(uid)).put("username", user(server, request, uid)));
                }
                JSONObject answer = new JSONObject(post.toString());
                answer.put("liked_by_me", hasUser(answer.optJSONArray("likes"), uid));
                answer.put("thanked_by_me", hasUser(answer.optJSONArray("thanks"), uid));
                return new JSONObject().put("result", true).put("post", answer);
            }
            return new JSONObject().put("result", false);
        });
        server.endpoint("/api/vote", request -> {
            JSONObject poll = server.data.getJSONObject("topics").getJSONObject(request.params.get("p0")).getJSONObject("poll");
            if (!poll.has("votes")) {
                poll.put("votes", new JSONObject());
            }
            String uid = request.params.get("uid");
            if (poll.getJSONObject("votes").has(uid) && !poll.optBoolean("can_revoting")) {
                return new JSONObject().put("result", false).put("result_text", "You have voted already");
            }
            poll.getJSONObject("votes").put(uid, new JSONArray(request.params.get("p1").split(",")));
            return new JSONObject().put("result", true);
        });
        server.endpoint("/api/new_topic", request -> {
            if (!server.data.has("topics")) {
                server.data.put("topics", new JSONObject());
            }
            JSONObject topics = server.data.getJSONObject("topics");
            String tid = String.valueOf(1000 + topics.length());
            String uid = request.params.get("uid");
            long now = System.currentTimeMillis() / 1000;
            JSONObject author = new JSONObject().put("fuid", Integer.parseInt(uid)).put("username", user(server, request, uid));
            JSONObject topic = new JSONObject().put("forum_id", Integer.parseInt(request.params.get("fid")))
                    .put("title", request.params.get("subject")).put("author_name", user(server, request, uid)).put("create_time", now)
                    .put("sfid", request.params.get("sfid")).put("prefix", request.params.get("prefix"))
                    .put("posts", new JSONArray().put(new JSONObject().put("post_id", tid + "-1").put("author", author)
                            .put("body", request.params.get("body")).put("time", now)));
            if (request.params.containsKey("poll_title")) {
                JSONArray titles = new JSONArray(request.params.get("poll_options"));
                JSONArray options = new JSONArray();
                for (int i = 0; i < titles.length(); i++) {
                    options.put(new JSONObject().put("id", "o" + (i + 1)).put("title", titles.getString(i)));
                }
                topic.put("poll", new JSONObject().put("title", request.params.get("poll_title")).put("options", options)
                        .put("length", Long.parseLong(request.params.get("poll_length")))
                        .put("max_options", Integer.parseInt(request.params.get("poll_max_options")))
                        .put("can_revoting", Boolean.parseBoolean(request.params.get("poll_can_revoting"))));
            }
            topics.put(tid, topic);
            return new JSONObject().put("result", true).put("topic_id", tid);
        });
        server.endpoint("/api/quote_post", request -> {
            JSONArray posts = server.data.getJSONObject("topics").getJSONObject(request.params.get("tid")).getJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                if (post.optString("post_id").equals(request.params.get("pid"))) {
                    return new JSONObject().put("text", "[quote=" + post.getJSONObject("author").optString("username") + "]"
                            + post.optString("body") + "[/quote]");
                }
            }
            return new JSONObject().put("result", false);
        });
        server.endpoint("/api/reply_post", request -> {
            String tid = request.params.get("tid");
            JSONArray posts = server.data.getJSONObject("topics").getJSONObject(tid).getJSONArray("posts");
            String uid = request.params.get("uid");
            posts.put(new JSONObject().put("post_id", tid + "-" + (posts.length() + 1)).put("body", request.params.get("body"))
                    .put("time", System.currentTimeMillis() / 1000)
                    .put("author", new JSONObject().put("fuid", Integer.parseInt(uid)).put("username", user(server, request, uid))));
            return new JSONObject().put("result", true).put("topic_id", tid);
        });
        server.endpoint("/api/post/moderate", request -> {
            JSONArray posts = server.data.getJSONObject("topics").getJSONObject(request.params.get("tid")).getJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                if (post.optString("post_id").equals(request.params.get("pid"))) {
                    String action = request.params.get("action");
                    post.put(action.equals("delete") ? "is_deleted" : action.equals("report") ? "is_flagged" : "is_approved",
                            !action.equals("unapprove")).put("is_moderated", !action.equals("report"));
                    return new JSONObject().put("result", true);
                }
            }
            return new JSONObject().put("result", false);
        });
        // The forum's (fid) topics, of its subforum sfid when given, whose title or a post holds the keywords.
        server.endpoint("/api/search", request -> {
            String words = request.params.get("keywords").toLowerCase();
            JSONArray found = new JSONArray();
            JSONArray topics = ForumEndpoints.topics(server.data, "," + request.params.get("fid") + ",");
            for (int i = 0; i < topics.length(); i++) {
                JSONObject topic = topics.getJSONObject(i);
                boolean match = topic.optString("title").toLowerCase().contains(words);
                JSONArray posts = topic.optJSONArray("posts");
                for (int j = 0; posts != null && j < posts.length(); j++) {
                    match |= posts.getJSONObject(j).optString("body").toLowerCase().contains(words);
                }
                if (match && !words.isEmpty() && (!request.params.containsKey("sfid") || request.params.get("sfid").equals(topic.optString("sfid")))) {
                    found.put(new JSONObject().put("id", topic.getString("id")).put("title", topic.optString("title")));
                }
            }
            return new JSONObject().put("result", true).put("topics", found);
        });
        server.endpoint("/api/attachment", request -> server.data.getJSONObject("files").getString(request.params.get("name")));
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
            JSONArray forums = server.data.optJSONArray("forums");
            for (int i = 0; forums != null && i < forums.length(); i++) {
                if (!forums.getJSONObject(i).optString("url").isEmpty() && url.startsWith(forums.getJSONObject(i).optString("url"))) {
                    return new JSONObject().put("type", "forum").put("url", url).put("forum_id", forums.getJSONObject(i).getInt("id"));
                }
            }
            return new JSONObject().put("type", "web").put("url", url);
        });
    }

    /** The name of the forum's (request fid) user uid. */
    static String user(ForumServer server, ForumServer.Request request, String uid) throws JSONException {
        JSONObject user = ForumEndpoints.userById(server.data, request.params.get("fid"), uid);
        return user == null ? "" : user.optString("username");
    }

    static boolean has(JSONArray values, String value) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            if (value.equals(values.getString(i))) {
                return true;
            }
        }
        return false;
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
