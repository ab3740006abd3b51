package core.app.main;

import com.syledor.tapatalkpro.TapatalkApp;

import rx.Emitter;
import rx.functions.Action1;

/** The start-up work that need not hold up the first screen: it starts the libraries. */
public class BackgroundStartupTask implements Action1<Emitter<Boolean>> {

    private final TapatalkApp app;

    public BackgroundStartupTask(TapatalkApp app) {
        this.app = app;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        TapatalkApp.initializeLibraries(app);
        emitter.onNext(true);
        emitter.onCompleted();
    }
}
