/*
 * Turns GroupInfoLoader's callback into an observable source: each subscription starts one load,
 * which ends in either one value plus completion, or one error.
 */
package app.client.main.net.info;

import org.json.JSONObject;

import rx.Emitter;
import rx.functions.Action1;

/** Emits the group's info answer ({group, can_delete}); an error when it cannot be loaded. */
public class GroupInfoOnSubscribe implements Action1<Emitter<JSONObject>> {
    private final GroupInfoLoader loader;
    private final String forumId;

    public GroupInfoOnSubscribe(GroupInfoLoader loader, String forumId) {
        this.loader = loader;
        this.forumId = forumId;
    }

    @Override
    public void call(Emitter<JSONObject> emitter) {
        loader.load(forumId, result -> {
            JSONObject answer = result instanceof JSONObject ? (JSONObject) result : null;
            // A non-JSON answer or a false result becomes an IllegalStateException. It carries the
            // answer's description, or a null message when no JSON came back.
            if (answer == null || !answer.optBoolean("result")) {
                emitter.onError(new IllegalStateException(answer == null ? null : answer.optString("description")));
                return;
            }
            emitter.onNext(answer);
            emitter.onCompleted();
        });
    }
}
