/*
 * Routes release work through an optional, pluggable IjkPlayerThreadExecutor held by a lazily
 * created singleton. When no executor is set, or the caller asks for same-thread execution, the
 * runnable runs synchronously on the calling thread; otherwise it is handed to the executor. The
 * stored isExecuteInOtherThread flag is exposed only through its accessors, while the two-argument
 * overload uses its own parameter.
 */
package tv.danmaku.ijk.media.player.util;

public class IjkPlayerThreadUtil {

    /** Instance */
    private static IjkPlayerThreadUtil instance;
    public static IjkPlayerThreadUtil getInstance() {
        if (instance == null) {
            instance = new IjkPlayerThreadUtil();
        }
        return instance;
    }

    private IjkPlayerThreadExecutor executor;
    private boolean isExecuteInOtherThread = true;

    /**
     * Hands the runnable to the executor, or runs it directly if none is set.
     */
    public void executeRelease(Runnable runnable) {
        // Copying the field into a local means the null check and the call use the same executor,
        // even if setExecutor runs in between.
        IjkPlayerThreadExecutor executor = this.executor;
        if (executor != null) {
            executor.executeRelease(runnable);
        } else {
            runnable.run();
        }
    }

    public IjkPlayerThreadExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(IjkPlayerThreadExecutor executor) {
        this.executor = executor;
    }

    public boolean isExecuteInOtherThread() {
        return isExecuteInOtherThread;
    }

    public void setExecuteInOtherThread(boolean isExecuteInOtherThread) {
        this.isExecuteInOtherThread = isExecuteInOtherThread;
    }

    public void executeRelease(Runnable runnable, boolean isExecuteInOtherThread) {
        // Passing false forces a synchronous run even when an executor is set.
        if (!isExecuteInOtherThread) {
            runnable.run();
        } else {
            IjkPlayerThreadExecutor executor = this.executor;
            if (executor != null) {
                executor.executeRelease(runnable);
            } else {
                runnable.run();
            }
        }
    }


    /**
     * Implementations choose the thread, and executeRelease in this class does not wait for the
     * runnable to finish.
     */
    public interface IjkPlayerThreadExecutor {

        void executeRelease(Runnable runnable);
    }
}
