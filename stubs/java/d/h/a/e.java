package d.h.a;

import android.util.Log;

import com.brandio.ads.Controller;

/** Stand-in for the display.io SDK's crash handler: it logs the crash and hands it on. */
public class e implements Thread.UncaughtExceptionHandler {

    private final Controller controller;
    private final Thread.UncaughtExceptionHandler previous;

    public e(Controller controller, Thread.UncaughtExceptionHandler previous) {
        this.controller = controller;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        controller.a("Uncaught exception: " + throwable, Log.ERROR, "com.brandio.ctrl");
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
