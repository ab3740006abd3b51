/*
 * Posts a link and its text to the link-resolving endpoint and turns the JSON answer into a
 * LinkInfo, with defaults for missing fields. The forum-id overload reuses this and copies the
 * result into a ForumUrlInfo. Nothing runs until the Observable is subscribed, and each
 * subscription sends its own request.
 */
package app.common.topic;

import android.app.Activity;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.HashMap;

import app.shared.base.model.LinkInfo;
import lib.base.link.ForumUrlInfo;
import rx.Observable;

/** Resolves a link through the forum API: what it leads to (a topic of a forum, or the web). */
public class TopicPreviewLoader {
    static final String URL = "https://apis.forumhub.example/api/link/resolve";

    /** A link of a forum's post, resolved as ForumUrlInfo. */
    public static Observable<ForumUrlInfo> load(Activity activity, String url, int forumId) {
        // The text is empty here, so an answer without a title yields an empty title.
        return load(activity, url, "").map(info -> {
            ForumUrlInfo forumInfo = new ForumUrlInfo();
            forumInfo.type = info.type;
            forumInfo.url = info.url;
            forumInfo.title = info.title;
            forumInfo.forumId = info.forumId;
            forumInfo.topicId = info.topicId;
            return forumInfo;
        });
    }

    public static Observable<LinkInfo> load(Activity activity, String url, String text) {
        return Observable.create(subscriber -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("url", url);
            params.put("text", text);
            new OkTkAjaxAction(activity).post(URL, params, result -> {
                // Anything other than a JSON object ends the stream with an error naming the url,
                // and no info is emitted.
                if (!(result instanceof JSONObject)) {
                    subscriber.onError(new Exception("no answer for " + url));
                    return;
                }
                JSONObject json = (JSONObject) result;
                LinkInfo info = new LinkInfo();
                // Missing fields fall back to type "web", the requested url, the given text, forum
                // id 0 and topic id null.
                info.type = json.optString("type", "web");
                info.url = json.optString("url", url);
                info.title = json.optString("title", text);
                info.forumId = json.optInt("forum_id");
                info.topicId = json.optString("topic_id", null);
                subscriber.onNext(info);
                subscriber.onCompleted();
            });
        });
    }
}
