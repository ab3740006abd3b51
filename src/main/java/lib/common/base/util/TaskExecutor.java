/*
 * Keeps one shared pool of exactly two threads with an unbounded queue, so tasks beyond two wait
 * in order rather than being rejected.
 */
package lib.common.base.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The background threads of the app's own tasks. */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();

    public final Pool executor = new Pool();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public static class Pool extends ThreadPoolExecutor {
        Pool() {
            // Core and max are both 2, so the 30-second keep-alive ends no threads unless
            // allowCoreThreadTimeOut is set.
            super(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        }

        @Override
        public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            return super.newTaskFor(runnable, value);
        }
    }
}
