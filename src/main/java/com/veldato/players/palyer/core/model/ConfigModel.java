/*
 * Holds the log upload settings: an on/off flag stored as an int, plus a time limit and a count
 * limit. Values are stored as given, with no range checks.
 */
package com.veldato.players.palyer.core.model;

public class ConfigModel {
    /**
     * 是否开启日志上传
     */
    private int isLogUploadOpen = 1;
    /**
     * 日志上传时间限制
     */
    private int logUploadTimeLimit;

    /**
     * 日志上传条数限制
     */
    private int logUploadCountLimit;

    /**
     * Returns 1 on a fresh instance, because the field is initialised to 1 rather than left at the
     * int default. It only changes through setIsLogUploadOpen.
     */
    public int getIsLogUploadOpen() {
        return isLogUploadOpen;
    }

    /**
     * Both limits read 0 until they are set, and this class fixes no unit for them. A 0 limit is
     * passed through unchanged for callers to interpret.
     */
    public int getLogUploadCountLimit() {
        return logUploadCountLimit;
    }

    public int getLogUploadTimeLimit() {
        return logUploadTimeLimit;
    }

    public void setIsLogUploadOpen(int isLogUploadOpen) {
        this.isLogUploadOpen = isLogUploadOpen;
    }

    public void setLogUploadCountLimit(int logUploadCountLimit) {
        this.logUploadCountLimit = logUploadCountLimit;
    }

    public void setLogUploadTimeLimit(int logUploadTimeLimit) {
        this.logUploadTimeLimit = logUploadTimeLimit;
    }

    @Override
    public String toString() {
        return "ConfigModel{" +
                "isLogUploadOpen=" + isLogUploadOpen +
                ", logUploadTimeLimit=" + logUploadTimeLimit +
                ", logUploadCountLimit=" + logUploadCountLimit +
                '}';
    }
}
