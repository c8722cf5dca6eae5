/*
 * Appends batches of LogInfo entries to a text file on external storage, one file per clock hour
 * under the app_mdd_crash folder. Each entry becomes one line holding its time, a tab and its
 * text. The whole batch is written in a single append, after checking that storage is mounted,
 * that StorageDownloadGuard allows the byte count, and that the folder exists. Every failure is
 * dropped, with a warning logged only when DotLogUtil.isLoggable() is true, so callers never see
 * an error.
 */
package com.veldato.tvlog;

import android.os.Environment;

import com.blankj.utilcode.util.LogUtils;
import com.veldato.common.utilcode.util.StorageDownloadGuard;
import com.veldato.tvlog.bean.LogInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SaveLogToFile {
    public static final String APP_NAME = "app_mdd";
    public static final String CRASH_LOG_PATH = "/" + APP_NAME + "_crash/";
    /**
     * The file name changes once per hour, so all batches saved within the same clock hour append
     * to one file.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HH");
    /**
     * Gives each entry line a timestamp accurate to the second.
     */
    private static SimpleDateFormat DB_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HH:mm:ss");

    public static void saveLogToFile(List<LogInfo> logs) {
        String sdcard = getSdcardUrl();
        String fileName = DATE_FORMAT.format(new Date()) + ".txt";
        // When storage is not mounted, sdcard is ""; the isSDCardExist check below then skips the
        // write.
        File targetFile = new File(sdcard + CRASH_LOG_PATH + fileName);
        StringBuilder sb = new StringBuilder();
        for(LogInfo iLogInfo : logs){
            // getTime is read as epoch milliseconds, because that is what new Date expects.
            sb.append(DB_DATE_FORMAT.format(new Date(iLogInfo.getTime())));
            sb.append("\t");
            sb.append(iLogInfo.getLog());
            sb.append("\n");
        }
        String content = sb.toString();
        if (DotLogUtil.isLoggable()) {
            LogUtils.iTag("写入上传数据", "写入数据:" + fileName + " " + logs.size() + "  " + targetFile);
        }
        if (isSDCardExist()) {
            try {
                // The byte count checked here is the same content that is written below.
                if (!StorageDownloadGuard.canWrite(targetFile, content.getBytes().length)) {
                    if (DotLogUtil.isLoggable()) {
                        LogUtils.wTag("写入上传数据", "存储空间不足，跳过测试日志落盘");
                    }
                    return;
                }
                File dir = new File(sdcard + CRASH_LOG_PATH);
                if (!dir.exists()) {
                    // mkdirs can return false when another caller created the folder first, so the
                    // save stops only when the folder still does not exist.
                    if (!dir.mkdirs() && !dir.exists()) {
                        return;
                    }
                }
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }
                // Opening with true appends, so batches saved earlier in the same hour stay in the
                // file; the finally block closes the stream even if the write throws.
                FileOutputStream fos = new FileOutputStream(targetFile, true);
                try {
                    fos.write(content.getBytes());
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                if (DotLogUtil.isLoggable()) {
                    LogUtils.wTag("写入上传数据", "写入失败，已降级: " + e);
                }
            } catch (IOException e) {
                if (DotLogUtil.isLoggable()) {
                    LogUtils.wTag("写入上传数据", "写入失败，已降级: " + e);
                }
            } catch (Exception e) {
                if (DotLogUtil.isLoggable()) {
                    LogUtils.wTag("写入上传数据", "写入失败，已降级: " + e);
                }
            }
        }
    }

    public static String getSdcardUrl() {
        if (isSDCardExist()) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return "";
    }

    public static boolean isSDCardExist() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as usable, so a read-only mount fails this check.
        boolean isExist = state.equals(Environment.MEDIA_MOUNTED);

        if (DotLogUtil.isLoggable()) {
            String isSDCardExistInfo = "检查SD卡结果 --" + (isExist ? "可读" : "不可读") + "SDCard Status - " + state + " \n.....................! \n current time is: " + new Timestamp(System.currentTimeMillis()).toString();
            LogUtils.iTag("SDCardUtil", isSDCardExistInfo);
        }

        return isExist;
    }

}
