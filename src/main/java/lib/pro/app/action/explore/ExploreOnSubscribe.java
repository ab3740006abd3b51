/*
 * Turns the explore request's callback into an Rx Emitter. A non-null answer is emitted once and
 * followed by completion, and a null answer becomes an IllegalStateException error.
 */
package lib.pro.app.action.explore;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import rx.Emitter;
import rx.functions.Action1;

/** Emits the API server's explore answer (a JSONObject, or an error when the request failed). */
public class ExploreOnSubscribe implements Action1<Emitter<Object>> {
    public final ExploreLoader loader;

    public ExploreOnSubscribe(ExploreLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(Emitter<Object> emitter) {
        new OkTkAjaxAction(loader.activity).request("https://apis.forumhub.example/api/explore", result -> {
            // Returning after onError keeps onNext from following a terminal event.
            if (result == null) {
                emitter.onError(new IllegalStateException("explore request failed"));
                return;
            }
            emitter.onNext(result);
            emitter.onCompleted();
        });
    }
}
