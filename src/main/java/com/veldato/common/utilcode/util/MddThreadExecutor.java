/*
 * Holds the app's shared executors: a fixed pool for general tasks, a larger fixed pool for
 * downloads, and two lazily created single-thread executors for log and serial work. The fixed
 * pool sizes are chosen once at construction from a cached total-memory check, which treats a
 * device with 700 MB or less as low memory. getInstance creates the singleton with double-checked
 * locking, and each submit method hands the runnable straight to its executor.
 */
package com.veldato.common.utilcode.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MddThreadExecutor {

    private static final String TAG = "MddThreadExecutor";
    private Executor singleThreadExecutor = null;
    private Executor logThreadExecutor = null;
    private static volatile MddThreadExecutor instance;
    private Executor threadPoolExecutor = null;
    private Executor downloadThreadPoolExecutor = null;
    private static Boolean isLowMemoryDevice = null; // 缓存检测结果，避免重复检测

    /**
     * Names threads MddThread #1, #2 and so on, and runs them one step below normal priority, that
     * is priority 4.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread result = new Thread(r, "MddThread #" + mCount.getAndIncrement());
            result.setPriority(Thread.NORM_PRIORITY - 1);
            return result;
        }
    };

    private static final ThreadFactory sDownThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread result = new Thread(r, "MddDownThread #" + mCount.getAndIncrement());
            result.setPriority(Thread.NORM_PRIORITY - 1);
            return result;
        }
    };

    /**
     * Both fixed pools are sized here, so the memory check runs during the first getInstance call.
     */
    private MddThreadExecutor() {
        threadPoolExecutor = Executors.newFixedThreadPool(getHttpThreadCount(), sThreadFactory);
        downloadThreadPoolExecutor = Executors.newFixedThreadPool(getDownThreadCount(), sDownThreadFactory);
    }

    /**
     * 获取下载线程池大小
     */
    private static int getDownThreadCount() {
        // 低内存设备使用较小的线程池
        return isLowMemoryDevice() ? 4 : 30;
    }

    /**
     * 获取HTTP请求线程池大小
     */
    private static int getHttpThreadCount() {
        // 低内存设备使用单线程
        return isLowMemoryDevice() ? 1 : 2;
    }

    public static MddThreadExecutor getInstance() {
        // 双重检查锁定模式
        if (instance == null) {
            // The class lock and second null check ensure only one instance is built when threads
            // race on the first call.
            synchronized (MddThreadExecutor.class) {
                if (instance == null) {
                    instance = new MddThreadExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * 检测是否是低内存设备
     * 检测标准：系统总内存小于等于700MB
     */
    private static boolean isLowMemoryDevice() {
        // After the first completed check the cached value is returned without querying the system
        // again.
        if (isLowMemoryDevice != null) {
            return isLowMemoryDevice;
        }

        try {
            Context context = Utils.getApp();
            if (context == null) {
                isLowMemoryDevice = false;
                return false;
            }

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                isLowMemoryDevice = false;
                return false;
            }

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            long totalMem = memoryInfo.totalMem;
            // Converts bytes to whole megabytes by truncating division; for example 734003200
            // bytes gives 700 MB, which counts as low memory.
            long totalMemMB = totalMem / (1024 * 1024);

            Log.d(TAG, "Device total memory: " + totalMemMB + "MB");

            // 阈值：700MB
            isLowMemoryDevice = totalMemMB <= 700;
            return isLowMemoryDevice;
        } catch (Exception e) {
            Log.e(TAG, "Failed to get memory info", e);
            // 检测失败时，默认为高内存设备
            isLowMemoryDevice = false;
            return false;
        }
    }

    public void execute(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }

    public void executeDownload(Runnable runnable) {
        downloadThreadPoolExecutor.execute(runnable);
    }

    /**
     * Creates the executor on first use under the class lock; the task itself is submitted outside
     * the lock.
     */
    public void logRun(Runnable runnable) {
        synchronized (MddThreadExecutor.class) {
            if (logThreadExecutor == null) {
                logThreadExecutor = Executors.newSingleThreadExecutor();
            }
        }
        logThreadExecutor.execute(runnable);
    }

    /**
     * Separate single-thread executor from logRun, so tasks passed here run one at a time in
     * order, independent of log tasks.
     */
    public void singleRun(Runnable runnable) {
        synchronized (MddThreadExecutor.class) {
            if (singleThreadExecutor == null) {
                singleThreadExecutor = Executors.newSingleThreadExecutor();
            }
        }
        singleThreadExecutor.execute(runnable);
    }

}
