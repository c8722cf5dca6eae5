/*
 * Runs background work on one shared pool and wraps each task with a tag and an optional callback
 * that runs if the task is rejected.
 */
package app.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    /**
     * Tasks queue once five threads are busy. When the 20-slot queue is full a sixth thread
     * starts, and beyond that the handler runs on the submitting thread. With zero keep-alive, the
     * extra thread ends as soon as it is idle.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(5, 6, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(20),
            Executors.defaultThreadFactory(),
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // The cast holds for tasks submitted through execute, because execute wraps
                    // each task in NamedTask.
                    NamedTask task = (NamedTask) r;
                    AdLog.debug("executor work queue is full, give up newest task, tag: " + task.getTag());
                    task.runRejectCallback();
                }
            });

    public static void execute(String tag, Runnable task, Runnable onRejected) {
        executor.execute(new NamedTask(tag, task, onRejected));
    }

    public static class NamedTask implements Runnable {

        public String tag;
        public Runnable task;
        public Runnable onRejected;

        public NamedTask(String tag, Runnable task, Runnable onRejected) {
            this.tag = tag;
            this.task = task;
            this.onRejected = onRejected;
        }

        public String getTag() {
            return tag;
        }

        public void runRejectCallback() {
            if (onRejected != null) {
                onRejected.run();
            }
        }

        @Override
        public void run() {
            task.run();
        }
    }
}
