/*
 * Stand-in endpoints of the API server's Kin tasks (apis.forumhub.example/api/kin/tasks): the
 * signed-in user's tasks from the store "kin_tasks", keyed by au_id: [{id, title, progress, total}].
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class KinEndpoints {

    public static void register(ForumServer server) {
        JSONObject data = server.data;
        server.endpoint("/api/kin/tasks", request -> {
            JSONObject user = AccountEndpoints.signedIn(data, request);
            if (user == null) {
                return AccountEndpoints.failure("Not signed in");
            }
            JSONObject all = data.optJSONObject("kin_tasks");
            JSONArray tasks = all == null ? null : all.optJSONArray(String.valueOf(user.opt("au_id")));
            return new JSONObject().put("result", true).put("tasks", tasks == null ? new JSONArray() : tasks);
        });
    }
}
