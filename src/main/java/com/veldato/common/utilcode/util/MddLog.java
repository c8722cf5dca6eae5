/*
 * Writes log messages to per-day files through a bounded in-memory queue, and exposes the log,
 * crash and compressed-log locations. log2File hands messages to log, which queues them. loopQueue
 * takes one message at a time and runs print2File on a single background thread. print2File then
 * posts back to the main looper to clear the busy flag and pull the next message, so at most one
 * write is in flight. When a day directory is first created, createOrExistsFile also deletes
 * sibling day directories outside the retention window.
 */
package com.veldato.common.utilcode.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.veldato.common.utils.XLogUtil;

import crash.CrashFileFinder;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MddLog {
    /**
     * Queue size limit checked in log; the check is strict, so the queue can reach 21 entries
     * before overwriting starts.
     */
    private static final int maxMessageCount = 20;
    /**
     * Single worker thread that runs both the file writes and the deletion of expired day
     * directories, so these tasks execute one after another in submission order.
     */
    private final ExecutorService EXECUTOR;
    @SuppressLint({"StaticFieldLeak"})
    private static final MddLog instance = new MddLog();
    /**
     * 是否打开日志记录功能
     */
    public static Boolean isOpenLogFile = true;
    private final String FILE_SEP;
    private final Gson gson;
    /**
     * Busy flag: false while a write is queued or running on EXECUTOR, and only the main-looper
     * callback in print2File sets it back to true.
     */
    private boolean isCanWriteFile;
    private LinkedList<String> messageQueues;
    private Handler mainThread;
    /**
     * Read only when a new day directory is created; with 0 or a negative value the kept-name list
     * is empty, so every sibling except compressLog is scheduled for deletion.
     */
    private int mMddLogSaveDays = 1; // 默认保存最近1天的日志
    /**
     * The first ten characters of this pattern, yyyy_MM_dd, name the day directories, and the full
     * string prefixes each written line.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss.SSS ", Locale.getDefault());;

    private MddLog() {
        FILE_SEP = System.getProperty("file.separator");
        gson = new Gson();
        EXECUTOR = Executors.newSingleThreadExecutor();
        mainThread = new Handler(Looper.getMainLooper());
        messageQueues = new LinkedList<>();
        isCanWriteFile = true;
    }

    /**
     * 获取log输出的文件夹
     * @return log输出的文件夹
     */
    public String getLogDir() {
        // Only ensures the directory exists; a failed mkdirs is not reported and the path is
        // returned anyway.
        String logDir = XLogUtil.PATH;
        File file = new File(logDir);
        if (!file.exists()){
            file.mkdirs();
        }
        return logDir ;
    }

    /**
     * Collects the entries one level inside each subdirectory of the log directory; plain files
     * sitting directly in the log directory are not included.
     */
    public List<File> getLogFiles() {
        List<File> list = new ArrayList<>();
        String logDir = getLogDir();
        File f = new File(logDir);
        if (f.exists() && f.isDirectory()) {
            File files[] = f.listFiles();
            if (files == null || files.length == 0) {
                return list;
            }
            for (File file : files) {
                if (file.exists() && file.isDirectory()) {
                    File[] lists = file.listFiles();

                    list.addAll(Arrays.asList(lists));

                }
            }
        }
        return list;
    }

    /**
     * Returns the file to append to inside the given day directory, creating the directory and a
     * new file as needed; returns null when the directory, its parent or the new file cannot be
     * created.
     */
    private File createOrExistsFile(String logdir) {
        File file = new File(logdir);
        if (!file.exists()) {
            if (!FileUtils.createOrExistsDir(file)) {
                return null;
            }

            File parentFile = file.getParentFile();

            if (parentFile == null) {
                return null;
            }

            List<String> fileNameList = new ArrayList<>();
            long nowMillis = System.currentTimeMillis();
            // Builds the names to keep, counting back one day per step from now; with
            // mMddLogSaveDays of 2, the names for today and yesterday are kept.
            for (int i = 0; i < mMddLogSaveDays; i++) {
                String dateTime = simpleDateFormat.format(new Date(nowMillis - i * 24L * 3600 * 1000));
                fileNameList.add(dateTime.substring(0, 10));
            }
            // Every other entry beside the day directory, except the compressLog directory, is
            // treated as expired.
            File[] files = parentFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return !fileNameList.contains(name) && !"compressLog".equals(name);
                }
            });
            if (files != null && files.length > 0) {
                for (File f : files) {
                    // Deletion is queued on EXECUTOR, so it runs on the writer thread rather than
                    // the caller's.
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.delete(f);
                        }
                    });
                }
            }

            // New files are named after the day directory plus the current millisecond time, as
            // dayName_<millis>.
            String path = logdir + FILE_SEP + file.getName() + "_" + System.currentTimeMillis();
            File fnew = new File(path);
            if (!FileUtils.createOrExistsFile(fnew)) {
                return null;
            }
            return fnew;
        } else {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                // Reuses the last entry listFiles returns while it is at most 838860.8 bytes; a
                // larger one causes a fresh file to be started.
                File lastFile = files[files.length - 1];
                if (lastFile.length() <= 838860.8) {
                    return lastFile;
                }
            }
            String path = logdir + FILE_SEP + file.getName() + "_" + System.currentTimeMillis();
            File fnew = new File(path);
            if (!FileUtils.createOrExistsFile(fnew)) {
                return null;
            }
            return fnew;
        }
    }

    /**
     * 获取当天日志文件夹的路径
     * @return 当天日志文件夹的路径
     */
    public String getTodayLogDir(){
        long nowMillis = System.currentTimeMillis();
        String dateTime = simpleDateFormat.format(new Date(nowMillis));
        // Day directory under the app's files dir, named with the yyyy_MM_dd prefix of the current
        // time.
        return Utils.getApp().getFilesDir() + FILE_SEP + "ralnono" + FILE_SEP + "log" + FILE_SEP + dateTime.substring(0, 10);
    }

    /**
     * 获取ERROR文件的文件夹路径
     * @return ERROR文件路径
     */
    public String getErrorLogDir() {
        return CrashFileFinder.getCrashLogDir(Utils.getApp());
    }

    /**
     * 获取ERROR文件
     * @return 错误文件
     */
    public File[] getErrorFiles() {
        List<File> crashFiles = CrashFileFinder.getCrashFiles(Utils.getApp());
        // Copies the crash file list into an array; an empty list gives an empty array.
        return crashFiles.toArray(new File[0]);
    }

    /**
     * 获取压缩的日志的目录
     * @return 日志压缩到的路径
     */
    public String getCompressLogDir() {
        String fp = Utils.getApp().getFilesDir() + FILE_SEP + "ralnono" + FILE_SEP + "log" + FILE_SEP + "compressLog";
        File file = new File(fp);
        if (!file.exists()){
            file.mkdirs();
        }
        return fp;
    }

    /**
     * 获取压缩日志目录下的文件
     * @return 压缩日志目录下的文件
     */
    public List<File> getCompressLogFiles() {
        List<File> list = new ArrayList<>();
        String compressLogDir = getCompressLogDir();
        File file = new File(compressLogDir);
        if (file.exists() && file.isDirectory()){
            File[] files = file.listFiles();
            if (files == null || files.length == 0){
                return list;
            }

            // Takes plain files at the top of the compress directory and the entries directly
            // inside each of its subdirectories.
            for (File f:files){
                if (f.exists()) {
                    if (f.isFile()) {
                        list.addAll(Arrays.asList(f));
                    } else if (f.isDirectory()) {
                        list.addAll(Arrays.asList(f.listFiles()));
                    }
                }
            }
        }
        return list;
    }

    public static MddLog getInstance() {
        return instance;
    }

    /**
     * 日志保存到文件
     *
     * @param msg 需要保存的日志
     */
    public void log2File(Object msg) {
        // isOpenLogFile is a Boolean, so it is unboxed here and a null value would throw.
        if (isOpenLogFile) {
            // Non-string objects are serialized to JSON with Gson before queuing.
            String message = gson.toJson(msg);
            log(message);
        }
    }

    /**
     * 日志保存到文件
     *
     * @param msg 需要保存的日志
     */
    public void log2File(String msg) {
        if (isOpenLogFile) {
            log(msg);
        }
    }

    /**
     * Queues a message and starts a write when none is in flight; null messages are dropped.
     */
    private synchronized void log(String msg) {
        if (msg == null) {
            return;
        }
        try {
            // When the queue already holds more than 20 messages, the new one overwrites the entry
            // at index 19 instead of growing the queue.
            if(messageQueues.size() > maxMessageCount){
                // 超过最大队列阈值了，替换其中一条消息
                messageQueues.set(maxMessageCount - 1, msg);
                return;
            }
            messageQueues.offer(msg);
            // While a write is in flight the message just waits; the main-looper callback from
            // print2File drains it later.
            if(!isCanWriteFile){
                return;
            }
            loopQueue();
        } catch (Exception e) {
            Log.e("MddLog", "错误:"+e.toString());
        }
    }

    /**
     * Runs on EXECUTOR. After appending one timestamped line, it hands control back to the main
     * looper, which reopens the busy flag and calls loopQueue for the next message, so writes
     * chain one at a time until the queue is empty.
     */
    private void print2File(String msg) {
        File f = createOrExistsFile(getTodayLogDir());
        if (f != null) {
            FileIOUtils.writeFileFromString(f, simpleDateFormat.format(new Date())+"---" + msg + "\n", true);
        }
        // Clears every pending callback on the main handler so only this latest continuation stays
        // queued.
        mainThread.removeCallbacksAndMessages(null);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                isCanWriteFile = true;
                loopQueue();
            }
        });
    }

    /**
     * Starts at most one write: it polls the oldest message, marks the writer busy and submits
     * print2File, and it does nothing while busy or when the queue is empty.
     */
    public synchronized void loopQueue(){
        try {
            if (!isCanWriteFile){
                return;
            }
            String logMsg = messageQueues.poll();
            if (logMsg == null){
                return;
            }
            isCanWriteFile = false;
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    print2File(logMsg);
                }
            });
        } catch (Exception e) {
            Log.e("MddLog", "create failed!"+ e.getMessage());
        }
    }

    /**
     * 设置日志保存天数，比如今天是10.10，假如设置保存两天，日志文件会保存10.10、10.09天的日志
     * @param days 需要保存日志文件天数
     */
    public void setMddLogSaveDays(int days) {
        // Takes effect the next time a day directory is created in createOrExistsFile.
        this.mMddLogSaveDays = days;
    }
}
