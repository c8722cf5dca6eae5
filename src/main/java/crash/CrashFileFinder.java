/*
 * Resolves the crash directory, creating it when missing, and lists the plain files in it sorted
 * by last-modified time, newest first.
 */
package crash;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where crash reports are kept (files/crash in the app's private storage) and which are there, newest first.
 */
public final class CrashFileFinder {
    private static final String DIR_NAME = "crash";

    private CrashFileFinder() {
    }

    public static String getCrashLogDir(Context context) {
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            // The path is returned either way; if the directory still doesn't exist, listFiles
            // below gives null and the list comes back empty.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static List<File> getCrashFiles(Context context) {
        File[] files = new File(getCrashLogDir(context)).listFiles(File::isFile);
        // A new ArrayList, so the result can be sorted and changed by the caller; it is empty when
        // listing fails.
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }
}
