/*
 * Requests a topic from the thread endpoint using the forum id, the topic id and, when logged in,
 * the user id. It then hands the parsed topic and the raw JSON text to a FetchTopicCallback, or
 * reports a failure to it.
 */
package core.base.data.topic;

import android.app.Activity;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.postlib.model.Topic;

import org.json.JSONObject;

import shared.app.core.forum.thread.ThreadFragment;

/** Fetches a topic (with its poll) from the forum. */
public class TopicFetcher {
    private final ForumStatus forumStatus;
    private final Activity activity;

    public interface FetchTopicCallback {
        void onTopicLoaded(Topic topic, String responseData);

        void onLoadFailed(boolean isLogin, String resultText, String errorMessage);
    }

    public TopicFetcher(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    /** start: the first post wanted (the posts themselves are not used here). */
    public void fetchTopic(String topicId, int start, FetchTopicCallback callback) {
        String url = ThreadFragment.TOPIC_URL + "?fid=" + forumStatus.getId() + "&tid=" + topicId
                + (forumStatus.isLogin() ? "&uid=" + forumStatus.getUserId() : "");
        new OkTkAjaxAction(activity).request(url, result -> {
            // A JSON answer counts as success unless it carries "result": false, because a missing
            // result field defaults to true here.
            if (result instanceof JSONObject && ((JSONObject) result).optBoolean("result", true)) {
                callback.onTopicLoaded(ThreadFragment.parseTopic((JSONObject) result), result.toString());
            } else {
                // No result text or error message is passed on; the login state is the only detail
                // the caller receives.
                callback.onLoadFailed(forumStatus.isLogin(), null, null);
            }
        });
    }
}
