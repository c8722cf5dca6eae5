package com.veldato.common.utilcode;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts for tuning the player and the UI: memory, CPU, brand and model, and the tiers derived from them.
 */
public final class DevicesInfoUtils {

    private static final long MB = 1024L * 1024L;
    private static final long GB = 1024L * MB;

    private DevicesInfoUtils() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getHardWare() {
        return Build.HARDWARE;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    /** Total RAM in bytes; 0 when unknown. */
    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    /** Available RAM in bytes; 0 when unknown. */
    public static long getAvailMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /**
     * Memory tier: 0 up to 1 GB, 1 up to 1.5 GB, 2 up to 2 GB, 3 above; -1 when the total is unknown.
     */
    public static int judgeMemory(Context context) {
        return memoryLevel(getTotalMemory(context));
    }

    static int memoryLevel(long totalBytes) {
        if (totalBytes <= 0) {
            return -1;
        }
        if (totalBytes <= GB) {
            return 0;
        }
        if (totalBytes <= GB + GB / 2) {
            return 1;
        }
        if (totalBytes <= 2 * GB) {
            return 2;
        }
        return 3;
    }

    public static boolean isMemoryBelow1G(Context context) {
        return judgeMemory(context) == 0;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The highest maximum frequency of any core, in kHz; -1 when it cannot be read. */
    public static int getCPUMaxFreqKHz() {
        int max = -1;
        for (int i = 0; i < getNumberOfCPUCores(); i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!file.canRead()) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line = reader.readLine();
                if (line != null) {
                    max = Math.max(max, Integer.parseInt(line.trim()));
                }
            } catch (IOException | NumberFormatException ignored) {
            }
        }
        return max;
    }

    /**
     * Device tier for the player: 0 low, 1 middle, 2 high; -1 when memory is unknown. Memory sets the ceiling
     * (up to 1.5 GB low, up to 2 GB middle); few or slow cores lower it (2 cores or fewer, or at most 1.5 GHz:
     * low; fewer than 8 cores or below 2 GHz: at most middle). An unreadable frequency does not lower it.
     */
    public static int judgeDeviceLevel(Context context) {
        return deviceLevel(judgeMemory(context), getNumberOfCPUCores(), getCPUMaxFreqKHz());
    }

    static int deviceLevel(int memoryLevel, int cores, int maxFreqKHz) {
        if (memoryLevel < 0) {
            return -1;
        }
        int level = memoryLevel <= 1 ? 0 : memoryLevel == 2 ? 1 : 2;
        if (cores <= 2 || (maxFreqKHz > 0 && maxFreqKHz <= 1_500_000)) {
            return 0;
        }
        if (cores < 8 || (maxFreqKHz > 0 && maxFreqKHz < 2_000_000)) {
            level = Math.min(level, 1);
        }
        return level;
    }
}
