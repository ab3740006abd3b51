package core.app.main;

import core.base.common.util.CrashReporter;

/** Reports an uncaught exception, then hands it on to the handler that was installed before. */
public class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    public AppUncaughtExceptionHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        CrashReporter.logException(throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
