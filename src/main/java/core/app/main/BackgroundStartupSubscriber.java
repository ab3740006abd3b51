/*
 * Receives the end of the background start-up work. A success value is logged with the app's
 * package name, an error goes to CrashReporter, and completion does nothing.
 */
package core.app.main;

import android.util.Log;

import com.syledor.tapatalkpro.TapatalkApp;

import core.base.common.util.CrashReporter;
import rx.Subscriber;

/** Receives the end of the background start-up work; a failure is reported. */
public class BackgroundStartupSubscriber extends Subscriber<Boolean> {

    private final TapatalkApp app;

    public BackgroundStartupSubscriber(TapatalkApp app) {
        this.app = app;
    }

    @Override
    public void onNext(Boolean done) {
        Log.i("BackgroundStartup", "Libraries started in " + app.getPackageName());
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        CrashReporter.logException(e);
    }
}
