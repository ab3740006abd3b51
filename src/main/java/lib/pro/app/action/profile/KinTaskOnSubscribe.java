package lib.pro.app.action.profile;

import java.util.ArrayList;
import java.util.List;

import lib.pro.app.kin.KinManager;
import lib.pro.app.task.KinTask;
import rx.Emitter;
import rx.functions.Action1;

/** Emits the user's open Kin tasks: those with an offer in the wallet. */
public class KinTaskOnSubscribe implements Action1<Emitter<List>> {
    public final KinTaskFetcher fetcher;

    public KinTaskOnSubscribe(KinTaskFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void call(Emitter<List> emitter) {
        List<KinTask> tasks = new ArrayList<>();
        for (String id : KinManager.instance.offers.keySet()) {
            KinTask task = new KinTask();
            task.id = id;
            tasks.add(task);
        }
        emitter.onNext(tasks);
        emitter.onCompleted();
    }
}
