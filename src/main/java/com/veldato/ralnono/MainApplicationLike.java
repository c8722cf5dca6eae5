/*
 * Runs app startup and memory handling for the Tinker delegate, and keeps registries of live
 * screens and player views. onApplicationCreate initializes memory and storage settings, UI
 * scaling, logging, downloads, DNS, ad wiring and crash uploads, and stores the Application
 * statically for application() and context(). Activities and TvbcSdkView instances are tracked
 * through weak references, so the registries never keep them alive. Cleared references are pruned
 * lazily whenever the lists are read or added to. onLowMemory and onTrimMemory funnel into one
 * cleanup routine, which is throttled by a 30 second cooldown and runs only on devices
 * DeviceMemoryConfig reports as low-memory.
 */
package com.veldato.ralnono;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import app.device.PageRouterKt;
import app.device.LifecycleLogger;
import app.device.CacheCleaner;
import app.device.DeviceMemoryConfig;
import app.device.StorageConfig;
import app.device.StorageLevelRegistry;
import app.device.TaskFacade;
import app.diagnostics.CrashLogUploader;
import app.telreria.EmergencyLogUploader;
import app.dns2.DnsConfig;
import app.telnoza.TelnoZaUploader;
import app.user.UserInfoManager;

import com.tencent.mars.xlog.Log;
import com.veldato.common.utilcode.util.GlideUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.veldato.common.utils.MacAddressUtil;
import com.veldato.common.utils.XLogUtil;
import com.veldato.hotpatch.app.HotpatchApplicaitonLike;
import com.veldato.ralnono.business.login.LoginActivity;
import com.veldato.ralnono.business.mine.member.MemberCenterActivity;
import com.veldato.ralnono.util.WorkManagerBootstrap;
import com.veldato.players.palyer.controller.util.BitmapMemoryCache;
import com.veldato.players.palyer.core.TvbcSdkView;
import com.veldato.tvlog.MddLogApi;
import com.veldato.ui.util.ImageViewUtilsKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.download.DownloadManager;

import adlog.Logger;
import adlog.LogCallback;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

import ad.AdManager;

public class MainApplicationLike extends HotpatchApplicaitonLike {

    private static final String TAG = "MainApplicationLike";
    /**
     * Minimum gap between two low-memory cleanups, measured with elapsedRealtime so wall-clock
     * changes do not affect it.
     */
    private static final long LOWMEM_CLEAN_COOLDOWN_MS = 30_000L;
    /**
     * Starts at 0, so the first cleanup runs once the device has been up for more than 30 seconds.
     */
    private long lastLowMemCleanupMs = 0L;
    private Long LOG_MAXTIME = 259200000L;

    private static Application application;

    /**
     * Kept in registration order, so the last live entry is the most recently added activity that
     * is still alive.
     */
    private static final LinkedList<WeakReference<AppCompatActivity>> activityRefList = new LinkedList<>();
    private static final ArrayList<WeakReference<TvbcSdkView>> sdkViewRefList = new ArrayList<>();

    /**
     * These strong-reference lists are still cleared by exit, removeActivity and
     * releaseAllTvbcSdkViews, so callers that read them see them emptied.
     */
    @Deprecated
    public static LinkedList<AppCompatActivity> activityList = new LinkedList<>();
    @Deprecated
    public static ArrayList<TvbcSdkView> tvbcSdkViews = new ArrayList<>();

    public MainApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * 退出app
     */
    public static void exit() {
        // Background tasks and downloads are stopped before the activities finish.
        TaskFacade.cancelTasks("MainApplicationLike.exit");
        DownloadManager.INSTANCE.shutdown();
        Log.d("HomeKeyReceiver", "exit: exitActivity");
        // collectLiveReferences also drops cleared references; finish is only requested here, and
        // the lists are emptied right after.
        for (Activity activity : collectLiveReferences(activityRefList)) {
            activity.finish();
            Log.d("HomeKeyReceiver", "exit: finish");
        }
        activityRefList.clear();
        sdkViewRefList.clear();
        activityList.clear();
        tvbcSdkViews.clear();
    }

    /**
     * 添加activity
     *
     * @param activity
     */
    public static void addActivity(AppCompatActivity activity) {
        // Prunes dead entries first so the list does not grow with cleared references.
        cleanExpiredReferences();
        activityRefList.add(new WeakReference<>(activity));
    }

    public static Boolean isTopActivity(AppCompatActivity activity) {
        if (activity == null) {
            return false;
        }

        // getLastLiveReference removes cleared entries from the end, so the result is the newest
        // activity that is still alive.
        AppCompatActivity lastActivity = getLastLiveReference(activityRefList);
        return activity == lastActivity;

    }

    /**
     * Decides whether activity is the top screen, looking through a MemberCenterActivity or
     * LoginActivity on top to the live activity beneath it.
     */
    public static Boolean isTopVideoDetailActivity(AppCompatActivity activity) {
        if (activity == null) {
            return false;
        }
        AppCompatActivity beforeActivity = getLastLiveReference(activityRefList);
        if (beforeActivity == null) {
            return false;
        }
        
        // Walks downward from the entry below the top and removes cleared entries on the way;
        // removing index i does not shift the lower indices still to be visited. If nothing live
        // remains below, beforeActivity stays the member or login screen.
        if (beforeActivity instanceof MemberCenterActivity || beforeActivity instanceof LoginActivity) {
            for (int i = activityRefList.size() - 2; i >= 0; i--) {
                AppCompatActivity candidate = activityRefList.get(i).get();
                if (candidate != null) {
                    beforeActivity = candidate;
                    break;
                }
                activityRefList.remove(i);
            }
        }

        return (activity == beforeActivity);

    }


    /**
     * 移除activity
     *
     * @param activity
     */
    public static void removeActivity(AppCompatActivity activity) {
        // Removes both the matching entry and any cleared entries in one pass.
        Iterator<WeakReference<AppCompatActivity>> iterator = activityRefList.iterator();
        while (iterator.hasNext()) {
            AppCompatActivity current = iterator.next().get();
            if (current == null || current == activity) {
                iterator.remove();
            }
        }
        activityList.remove(activity);
    }

    /**
     * 添加sdkView
     *
     * @param view
     */
    public static void addTvbcSdkView(TvbcSdkView view) {
        cleanExpiredReferences();
        sdkViewRefList.add(new WeakReference<>(view));
    }

    /**
     * 去release掉所有的TvbcSdkView
     */
    public static void releaseAllTvbcSdkViews() {
        // The isRelease check avoids releasing a view twice.
        for (TvbcSdkView view : collectLiveReferences(sdkViewRefList)) {
            if (!view.isRelease) {
                view.release();
            }
        }
        tvbcSdkViews.clear();
    }

    public static Application application() {
        return application;
    }

    public static Context context() {
        // application is only set in onApplicationCreate, so calling this earlier throws
        // NullPointerException.
        return application.getApplicationContext();
    }

    private static void cleanExpiredReferences() {
        Iterator<WeakReference<AppCompatActivity>> activityIterator = activityRefList.iterator();
        while (activityIterator.hasNext()) {
            if (activityIterator.next().get() == null) {
                activityIterator.remove();
            }
        }
        Iterator<WeakReference<TvbcSdkView>> sdkViewIterator = sdkViewRefList.iterator();
        while (sdkViewIterator.hasNext()) {
            if (sdkViewIterator.next().get() == null) {
                sdkViewIterator.remove();
            }
        }
    }

    /**
     * Returns strong references to the live values in list order, and removes cleared references
     * from the given list as a side effect.
     */
    public static <T> ArrayList<T> collectLiveReferences(List<WeakReference<T>> references) {
        ArrayList<T> result = new ArrayList<>();
        Iterator<WeakReference<T>> iterator = references.iterator();
        while (iterator.hasNext()) {
            T value = iterator.next().get();
            if (value == null) {
                iterator.remove();
                continue;
            }
            result.add(value);
        }
        return result;
    }

    /**
     * Scans from the end, removing trailing cleared references until a live one is found; an empty
     * or all-cleared list ends up empty and gives null.
     */
    private static <T> T getLastLiveReference(List<WeakReference<T>> references) {
        for (int i = references.size() - 1; i >= 0; i--) {
            T value = references.get(i).get();
            if (value != null) {
                return value;
            }
            references.remove(i);
        }
        return null;
    }

    /**
     * Cleanup is skipped before onApplicationCreate has stored the Application, and on devices not
     * classed as low-memory.
     */
    private boolean shouldHandleLowMemoryCleanup() {
        if (application == null) {
            return false;
        }
        return DeviceMemoryConfig.INSTANCE.isLowMemory();
    }

    private void handleLowMemoryCleanup(int level, boolean forceRun) {
        // Calls within 30 seconds of the last accepted run return at once, so repeated trim
        // callbacks do only one cleanup.
        long now = SystemClock.elapsedRealtime();
        if (now - lastLowMemCleanupMs < LOWMEM_CLEAN_COOLDOWN_MS) {
            return;
        }
        lastLowMemCleanupMs = now;

        // forceRun only appears in this log line and does not change what the cleanup does.
        LogUtils.wTag(TAG, "low memory cleanup, level=" + level + ", lowMemory=" + forceRun);

        StorageConfig sc = StorageConfig.INSTANCE;
        // Storage level is refreshed first so the isCritical check below uses current free space.
        sc.refreshLevel(application);

        GlideUtils.clearMemoryCache();
        GlideUtils.onLowMemory();

        BitmapMemoryCache.getInstance().clearAll();

        // onLowMemory passes TRIM_MEMORY_RUNNING_CRITICAL, so that path always clears the disk
        // cache as well.
        if (DeviceMemoryConfig.INSTANCE.isVeryLowMemory() || level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            GlideUtils.clearDiskCache();
            LogUtils.wTag(TAG, "very low memory: disk cache cleared");
        }

        // Full cache cleanup and the critical notification run only when storage, not memory, is
        // at the critical level.
        if (sc.isCritical()) {
            CacheCleaner.INSTANCE.cleanAllCache(application);
            LogUtils.wTag(TAG, "critical storage: all cache cleaned");
            StorageLevelRegistry.INSTANCE.notifyCritical();
        }
    }

    private void initAdLogger() {
        // Routes the ad library's log output into LogUtils under the caller's tag; exceptions and
        // errors both go to the error level.
        Logger.setCallback(new LogCallback() {
            @Override
            public void exception(String tag, Throwable msg) {
                LogUtils.eTag(tag, msg);
            }

            @Override
            public void error(String tag, String msg) {
                LogUtils.eTag(tag, msg);
            }

            @Override
            public void debug(String tag, String msg) {
                LogUtils.dTag(tag, msg);
            }

            @Override
            public void info(String tag, String msg) {
                LogUtils.iTag(tag, msg);
            }
        });
    }

    private void initAdManager() {
        // Gives the ad library app-side hooks for image loading, opening the member center, URL
        // routing, event reporting, MAC address and VIP status.
        AdManager.setImageLoader(ImageViewUtilsKt::glideLoad);
        AdManager.setMemberCenterStarter(MemberCenterActivity.Companion::start);
        // The URL handler uses context(), which is valid because these callbacks are set up after
        // the static application field is assigned.
        AdManager.setUrlHandler(tab -> PageRouterKt.startByUrl(tab, context(), false, false));
        AdManager.setEventReporter((action, value, packageName, className) -> {
            MddLogApi.eventDot(MainApplicationLike.context(), action, value, packageName, className);
        });
        AdManager.setMacAddressProvider(MacAddressUtil::getMacAddress);
        AdManager.setVipChecker(UserInfoManager.INSTANCE::isVip);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // 初始化设备内存配置
        DeviceMemoryConfig.INSTANCE.init(application);
        // 初始化存储配置（提前独立初始化，支持日志开关判断）
        StorageConfig sc = StorageConfig.INSTANCE;
        // Storage config must be initialized before the file-log decision below reads
        // isFileLogEnabled.
        sc.init(application);
        AutoSize.checkAndInit(application);
        AutoSizeConfig.getInstance().setExcludeFontScale(true);
        // Assigns the static field through this instance; application() and context() depend on it
        // from here on.
        this.application = application;
        // 注册AutoSize
        AutoSize.checkAndInit(application);
        // 注册全局Utils
        Utils.init(application);
        // The image helpers (cache clearing in settings and on low memory) work on this context.
        GlideUtils.init(application);
        // 初始化WorkManager
        WorkManagerBootstrap.initOrDefer(application);
        // Runs after WorkManager initialization or deferral.
        TelnoZaUploader.flushPendingRecords(application);
        // 日志重写到文件（根据存储配置决定是否开启）
        if (sc.isFileLogEnabled()) {
            // When storage is too low, existing logs are cleaned asynchronously instead of opening
            // the file log.
            XLogUtil.open();
        } else {
            LogUtils.wTag(TAG, "File log disabled due to low storage: " + sc.getAvailableMb() + "MB");
            XLogUtil.cleanLogsAsync();
        }
        DownloadManager.INSTANCE.init(application);
        // 初始化DNS配置
        DnsConfig.init(application);
        // 初始化广告库日志
        initAdLogger();
        // 初始化广告库配置信息
        initAdManager();
        // Logs activity lifecycle events for the whole process.
        application.registerActivityLifecycleCallbacks(new LifecycleLogger());
        initMddLogApi();
        // 上传本地崩溃日志
        CrashLogUploader.enqueueUpload(application);
        // 播放异常时的应急日志上传
        EmergencyLogUploader.install(application);
    }

    private void initMddLogApi() {
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (!shouldHandleLowMemoryCleanup()) {
            return;
        }
        // The memory level is fixed at the critical level, so a cleanup that passes the cooldown
        // also clears the disk cache.
        handleLowMemoryCleanup(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL, true);
    }

    @Override
    public void onTerminate() {
        // Cancels tasks and closes the file log before the superclass handles termination.
        TaskFacade.cancelTasks("MainApplicationLike.onTerminate");
        XLogUtil.close();
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (!shouldHandleLowMemoryCleanup()) {
            return;
        }
        // UI隐藏时主动清理
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            handleLowMemoryCleanup(level, false);
        }

        // 内存偏低时清理
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            handleLowMemoryCleanup(level, false);
        }

        // 内存严重不足时清理
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            handleLowMemoryCleanup(level, false);
        }
    }

    @Override
    public void onApplicationBaseContextAttached(Context base) {
    }
}
