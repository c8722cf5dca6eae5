package com.veldato.common.utilcode.util;

import java.io.File;

/**
 * Refuses a write that would leave the storage it goes to nearly full: the write must fit and leave RESERVE_BYTES
 * (50 MB, the level the app calls critical) free.
 */
public final class StorageDownloadGuard {
    public static final long RESERVE_BYTES = 50L * 1024L * 1024L;

    private StorageDownloadGuard() {
    }

    /** The free space is read from the nearest existing directory on the target's path. */
    public static boolean canWrite(File target, long bytes) {
        File dir = target == null ? null : target.getAbsoluteFile();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return false;
        }
        return dir.getUsableSpace() - Math.max(0L, bytes) >= RESERVE_BYTES;
    }
}
