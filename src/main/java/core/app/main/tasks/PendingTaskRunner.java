package core.app.main.tasks;

import java.util.ArrayDeque;

/** Work that was put off until the app next starts, run in the order it was added. */
public final class PendingTaskRunner {

    public static final PendingTaskRunner INSTANCE = new PendingTaskRunner();

    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

    public interface Callback {
        void onFinished();
    }

    public synchronized void add(Runnable task) {
        tasks.add(task);
    }

    public synchronized boolean hasPending() {
        return !tasks.isEmpty();
    }

    public void run(Callback callback) {
        for (Runnable task; (task = next()) != null; ) {
            task.run();
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

    private synchronized Runnable next() {
        return tasks.poll();
    }
}
