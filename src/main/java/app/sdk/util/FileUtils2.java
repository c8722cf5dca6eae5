/*
 * File-system helpers for deleting, measuring and writing files; each path variant null-checks its
 * path and forwards to the File variant. Deletion comes in two forms: deleteFile empties a
 * directory through deleteRecursive but keeps the directory itself, while deleteRecursive removes
 * the whole tree. Free space comes from KKStorageManager, and sizes are summed recursively with
 * java.io calls. Failures come back as false or sentinel values, not as exceptions.
 */
package app.sdk.util;

import com.konka.android.storage.KKStorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils2 {
    public static boolean deleteFile(File file) {
        boolean result = false;

        // A missing file prints a message to standard output and returns false.
        if (file.exists()) {
            if (file.isFile()) {
                result = file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                // An empty or unlistable directory counts as success, even though nothing is
                // deleted.
                if (files == null || files.length <= 0) {
                    result = true;
                } else {
                    for (int i = 0; i < files.length; i++) {
                        // deleteRecursive is called first, so every child is attempted even after
                        // an earlier failure. The first child sets result and later ones AND into
                        // it, so children that go [ok, fail, ok] give false.
                        result = deleteRecursive(files[i]) && (i == 0 || result);
                    }
                }
            }
        } else {
            System.out.println("所删除的文件不存在！\n");
        }

        return result;
    }

    public static boolean deleteFileByPath(String path) {
        boolean result = false;

        if (null != path) {
            result = deleteFile(new File(path));
        }

        return result;
    }

    public static boolean deleteRecursive(File root) {
        // A null or missing root returns false, so deleting a path that is already gone reports
        // failure.
        if (root == null || !root.exists()) {
            return false;
        }

        if (root.isDirectory()) {
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    // The walk is depth-first, and the first child that cannot be removed stops
                    // it, leaving later siblings and all ancestors in place.
                    if (!deleteRecursive(file)) {
                        return false;
                    }
                }
            }
        }
        // Here root is a plain file or a directory that is now empty, because File.delete refuses
        // non-empty directories.
        return root.delete();
    }

    public static boolean deleteRecursiveByPath(String path) {
        boolean result = false;

        if (null != path) {
            result = deleteRecursive(new File(path));
        }

        return result;
    }

    public static long getAvailableSize(String dir) {
        // Long.MAX_VALUE is the fallback for a null dir or a failing vendor call, so any
        // free-space comparison then treats space as unlimited.
        long size = Long.MAX_VALUE;
        if (null != dir) {
            try {
                size = KKStorageManager.getAvailableMemorySize(dir);
            } catch (Throwable e) {
                AdLog.debug("Not KONKA TV, get avaliable size failed!");
            }
        }
        return size;
    }
    public static long getDataAvailableSize() {
        return getAvailableSize("/data");
    }
    public static long getFileSize(File file) {
        long size = 0L;

        // A null or missing file counts as 0. Directories sum their children recursively, and an
        // unlistable directory adds nothing.
        if (null != file && file.exists()) {
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (null != childFiles) {
                    for (File childFile : childFiles) {
                        size += getFileSize(childFile);
                    }
                }
            } else {
                size += file.length();
            }
        }

        return size;
    }

    public static long getFileSizeByPath(String path) {
        long size = 0L;

        if (null != path) {
            size = getFileSize(new File(path));
        }

        return size;
    }

    public static boolean writeStreamToFile(InputStream is, File fd) {
        boolean result = false;
        try {
            if (is != null && null != fd) {
                // Parent directories are created and made readable and writable by all users, not
                // just the owner. Only then is any existing file replaced with a fresh empty one.
                File parent = fd.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                parent.setWritable(true, false);
                parent.setReadable(true, false);
                if (fd.exists()) {
                    fd.delete();
                }
                fd.createNewFile();
                FileOutputStream fos = null;
                fos = new FileOutputStream(fd);
                // Data is copied in 2048-byte chunks. The output stream is closed in finally, but
                // the input stream is left open and belongs to the caller.
                try {
                    byte[] buffer = new byte[2048];
                    int len = -1;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                } finally {
                    fos.close();
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
