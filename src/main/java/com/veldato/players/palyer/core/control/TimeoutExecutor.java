/*
 * Runs a callable on a small pool and reports exactly one result: the callable's value, or the
 * fallback timeoutObj when the callable throws, times out or cannot be submitted. A scheduled
 * timeout and the worker race through one AtomicBoolean, and the returned handle can cancel both.
 */
package com.veldato.players.palyer.core.control;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Thread池：同步任务快速完成，超时由定时器线程回调
 * 单次Callback保证：用 AtomicBoolean + compareAndSet 确保只有一个分支会回调。
 */
public final class TimeoutExecutor {

    /**
     * No idle core threads, at most two workers and a SynchronousQueue with no capacity, so a
     * third concurrent task is rejected rather than queued.
     */
    public final static ThreadPoolExecutor workerPool =
            new ThreadPoolExecutor(
                    0,
                    2,
                    30L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>());


    //一个线程专门用于超时调度
    public final static ScheduledThreadPoolExecutor timeoutScheduler = new ScheduledThreadPoolExecutor(1);

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public static final class TimeoutHandle {
        public volatile Future<?> future;
        public volatile Future<?> timeoutFuture;
        public final AtomicBoolean done = new AtomicBoolean(false);

        public void cancel() {
            // done is set first, so no callback fires after cancel.
            done.set(true);
            if (future != null) future.cancel(true);
            if (timeoutFuture != null) timeoutFuture.cancel(false);
        }
    }

    /** 默认实现：8s 超时 */
    public static <T> TimeoutHandle runWithDefaultTimeout(Callable<T> callable, T timeoutObj, ResultCallback<T> callback) {
        return runWithTimeout(callable, timeoutObj, callback, workerPool, timeoutScheduler, 8000);
    }

    /** 可控超时实现 */
    public static <T> TimeoutHandle runWithTimeout(
            final Callable<T> c, final T timeoutObj, final ResultCallback<T> cb,
            final Executor executor,
            final ScheduledExecutorService scheduler,
            long timeoutMs) {

        final TimeoutHandle h = new TimeoutHandle();
        //避免重复回调
        ResultCallback<T> safeCb = (T result) -> {
            // The first caller wins, and later results from the worker, timeout or rejection path
            // are dropped.
            if (h.done.compareAndSet(false, true)) {
                // 取消定时
                if (h.timeoutFuture != null) h.timeoutFuture.cancel(false);
                cb.onResult(result);
            }
        };

        Callable<Void> worker = () -> {
            T result = timeoutObj;
            // Any exception leaves result as timeoutObj.
            try { result = c.call(); } catch (Exception ignored) {}
            safeCb.onResult(result);
            return null;
        };

        h.future = new FutureTask<>(worker);
        // The timeout is scheduled before submission, so with the 8000 ms default a task still
        // running after 8 s is interrupted and timeoutObj is reported.
        h.timeoutFuture = scheduler.schedule(() -> {
            // 超时：只有在未完成时才回调
            safeCb.onResult(timeoutObj);
            //取消任务
            h.future.cancel(true);
        }, timeoutMs, TimeUnit.MILLISECONDS);

        try {
            executor.execute((Runnable) h.future);
        } catch (RejectedExecutionException reject) {
            // 提交失败：取消任务，直接用 timeoutObj 回调
            h.future.cancel(true);
            // A rejection, e.g. with both workers busy, reports timeoutObj at once, and safeCb
            // cancels the pending timer.
            safeCb.onResult(timeoutObj);
        }

        return h;
    }
}
