/*
 * Lazily builds one process-wide holder of four executors for player work: a fixed pool for
 * general tasks, two separate single-thread executors (DNS and dot), and a fixed pool for logging.
 * Both fixed pools shrink from 2 threads to 1 when the device reports 700 MB or less of total
 * memory, a result measured once and cached. Every thread runs one step below normal priority and
 * is named by its factory with that factory's own counter. Callers reach the executors only
 * through getInstance and the getters.
 */
package com.veldato.players.palyer.core;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放器全局线程管理器
 * 统一管理播放器相关的所有线程池
 */
public class PlayerThreadExecutor {
    
    private static final String TAG = "PlayerThreadExecutor";
    
    /**
     * The shared instance, built on the first getInstance call.
     */
    private static PlayerThreadExecutor instance;
    
    /**
     * 主线程池
     */
    private final Executor mainExecutor;
    
    /**
     * DNS线程池
     */
    private final Executor dnsExecutor;
    
    private final Executor dotExecutor;
    
    /**
     * 日志线程池
     */
    private final Executor logExecutor;
    
    /**
     * Used only by the main pool, so its threads are numbered PlayerThread #1, #2 in the order the
     * pool creates them.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PlayerThread #" + threadCounter.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    };
    
    private static final ThreadFactory sLogThreadFactory = new ThreadFactory() {
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PlayerLogThread #" + threadCounter.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    };
    
    /**
     * Both single-thread executors share this factory and its counter, so their threads are told
     * apart only by which executor created a thread first.
     */
    private static final ThreadFactory sSingleThreadFactory = new ThreadFactory() {
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PlayerSingleThread #" + threadCounter.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    };
    
    private PlayerThreadExecutor() {
        // The size helpers run the memory probe here, and its first answer is kept for the rest of
        // the process.
        this.mainExecutor = Executors.newFixedThreadPool(getMainThreadCount(), sThreadFactory);
        this.dnsExecutor = Executors.newSingleThreadExecutor(sSingleThreadFactory);
        this.dotExecutor = Executors.newSingleThreadExecutor(sSingleThreadFactory);
        this.logExecutor = Executors.newFixedThreadPool(getLogThreadCount(), sLogThreadFactory);
    }
    
    private static int getMainThreadCount() {
        return isLowMemoryDevice() ? 1 : 2;
    }
    
    private static int getSingleThreadCount() {
        return 1;
    }
    
    private static int getLogThreadCount() {
        return isLowMemoryDevice() ? 1 : 2;
    }
    
    /**
     * Null means not yet measured; once set it is never recomputed, including the false written on
     * every failure path.
     */
    private static Boolean isLowMemoryDevice;
    
    private static boolean isLowMemoryDevice() {
        if (isLowMemoryDevice != null) {
            return isLowMemoryDevice;
        }
        
        try {
            Context context = com.blankj.utilcode.util.Utils.getApp();
            // Without an application context or ActivityManager the device is treated as not
            // low-memory, giving the larger pools.
            if (context == null) {
                isLowMemoryDevice = false;
                return false;
            }
            
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                isLowMemoryDevice = false;
                return false;
            }
            
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            
            // Integer division truncates to whole megabytes, e.g. 734003200 bytes gives 700, which
            // counts as low memory because the test is inclusive.
            long totalMemoryMB = memoryInfo.totalMem / (1024 * 1024);
            Log.d(TAG, "Device total memory: " + totalMemoryMB + "MB");
            
            isLowMemoryDevice = totalMemoryMB <= 700;
            return isLowMemoryDevice;
        } catch (Exception e) {
            Log.e(TAG, "Failed to get memory info", e);
            isLowMemoryDevice = false;
            return false;
        }
    }
    
    /**
     * The outer test skips the lock once the instance exists; the inner test stops two threads
     * that both saw null from each building one.
     */
    public static PlayerThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (PlayerThreadExecutor.class) {
                if (instance == null) {
                    instance = new PlayerThreadExecutor();
                }
            }
        }
        return instance;
    }
    
    public Executor getMainExecutor() {
        return mainExecutor;
    }
    
    public Executor getDnsExecutor() {
        return dnsExecutor;
    }
    
    public Executor getDotExecutor() {
        return dotExecutor;
    }
    
    /**
     * 获取日志线程池
     */
    public Executor getLogExecutor() {
        return logExecutor;
    }
}
