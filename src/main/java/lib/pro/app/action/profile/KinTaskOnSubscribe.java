/*
 * Posts the signed-in user's au_id and token to the Kin tasks endpoint and turns the JSON "tasks"
 * array into KinTask objects, emitted as one list and then completion. While building the list, it
 * puts a KinNativeOffer into the shared KinManager.instance.offers map for each task whose
 * progress is below its total, keyed by task id, which KinRewardTask later checks with hasTask. A
 * non-object answer or a missing array ends the stream with an error and registers nothing.
 */
package lib.pro.app.action.profile;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.common.base.account.TapatalkId;
import lib.pro.app.kin.KinManager;
import lib.pro.app.kin.KinNativeOffer;
import lib.pro.app.task.KinTask;
import rx.Emitter;
import rx.functions.Action1;

/** Emits the user's Kin tasks with their progress, as the API server lists them. */
public class KinTaskOnSubscribe implements Action1<Emitter<List>> {
    public final KinTaskFetcher fetcher;

    public KinTaskOnSubscribe(KinTaskFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void call(Emitter<List> emitter) {
        HashMap<String, String> params = new HashMap<>();
        params.put("au_id", String.valueOf(TapatalkId.getInstance().getAuid()));
        params.put("token", TapatalkId.getInstance().getToken());
        new OkTkAjaxAction(fetcher.activity).post("https://apis.forumhub.example/api/kin/tasks", params, json -> {
            JSONArray list = json instanceof JSONObject ? ((JSONObject) json).optJSONArray("tasks") : null;
            if (list == null) {
                emitter.onError(new IllegalStateException("no Kin tasks"));
                return;
            }
            List<KinTask> tasks = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                KinTask task = new KinTask();
                task.id = item.optString("id");
                task.title = item.optString("title");
                // optInt gives 0 for a missing field, so a task with neither progress nor total
                // counts as finished (0 < 0 is false) and gets no offer.
                task.progress = item.optInt("progress");
                task.total = item.optInt("total");
                tasks.add(task);
                // An unfinished task is an offer the user can still earn Kin with.
                if (task.progress < task.total) {
                    // A repeated task id replaces the earlier offer in the map.
                    KinManager.instance.offers.put(task.id, new KinNativeOffer(KinManager.instance, task.id));
                }
            }
            emitter.onNext(tasks);
            emitter.onCompleted();
        });
    }
}
