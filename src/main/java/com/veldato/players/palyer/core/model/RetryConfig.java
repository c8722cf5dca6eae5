/*
 * Holds the retry policy for failed playback: whether to retry, how many times, the base and cap
 * delays, whether delays grow exponentially, and which error codes qualify. A new instance starts
 * from fixed defaults, and fromJson overlays only the keys that appear in a JSON string. The class
 * just stores these values and does no delay calculation or retry decision itself.
 */
package com.veldato.players.palyer.core.model;

import com.blankj.utilcode.util.LogUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放失败重试配置类
 * 用于控制播放失败时的重试机制，包括是否重试、重试次数、重试延迟等
 */
public class RetryConfig {
    private static final String TAG = "RetryConfig";

    // 默认可重试的错误码
    private static final Set<Integer> DEFAULT_RETRYABLE_ERROR_CODES = new HashSet<>(Arrays.asList(
            -10104,
            -1,
            1,
            -1004,
            -1002,
            -192,
            -10001,
            -10005
    ));
    /**
     * The constructor sets every one of these fields through initDefault, so none is left at the
     * Java default. The defaults are enabled, not all errors, 3 retries, 1000 ms initial delay,
     * 10000 ms maximum delay and exponential backoff on.
     */
    private boolean retryAllErrors;
    private boolean retryEnabled;
    private long initialRetryDelayMs;
    private int maxRetryCount;
    private long maxRetryDelayMs;
    /**
     * Starts as a copy of DEFAULT_RETRYABLE_ERROR_CODES, so changing this set does not alter the
     * shared static set.
     */
    private Set<Integer> retryableErrorCodes; // 可重试的错误码集合
    private boolean useExponentialBackoff;

    /**
     * 默认构造函数，使用默认配置
     */
    public RetryConfig() {
        // Defaults are applied first, so fromJson starts from a complete config and changes only
        // what the JSON names.
        initDefault();
    }

    /**
     * 使用 JSON 配置字符串创建配置对象
     *
     * @param retryConfig JSON配置字符串
     * @return RetryConfig实例，如果解析失败则返回默认配置
     */
    public static RetryConfig fromJson(String retryConfig) {
        // Null, empty or whitespace-only input returns this default instance unchanged.
        RetryConfig config = new RetryConfig();
        if (retryConfig == null || retryConfig.trim().isEmpty()) {
            return config;
        }
        // Keys are applied one at a time. Malformed JSON fails at the constructor and keeps all
        // defaults, while a bad value stops at that key and keeps whatever was already applied.
        // For example, {"maxRetryCount":5,"initialRetryDelayMs":"x"} yields maxRetryCount 5, and
        // the initial delay and every later key stay at their defaults.
        try {
            JSONObject json = new JSONObject(retryConfig);
            if (json.has("retryEnabled")) {
                config.setRetryEnabled(json.getBoolean("retryEnabled"));
            }
            if (json.has("maxRetryCount")) {
                config.setMaxRetryCount(json.getInt("maxRetryCount"));
            }
            if (json.has("initialRetryDelayMs")) {
                config.setInitialRetryDelayMs(json.getLong("initialRetryDelayMs"));
            }
            if (json.has("maxRetryDelayMs")) {
                config.setMaxRetryDelayMs(json.getLong("maxRetryDelayMs"));
            }
            if (json.has("useExponentialBackoff")) {
                config.setUseExponentialBackoff(json.getBoolean("useExponentialBackoff"));
            }
            // 添加对retryAllErrors的解析
            if (json.has("retryAllErrors")) {
                config.setRetryAllErrors(json.getBoolean("retryAllErrors"));
            }
            // 如果retryAllErrors为false，则解析retryableErrorCodes
            if (json.has("retryableErrorCodes") && !config.isRetryAllErrors()) {
                JSONArray codesArray = json.getJSONArray("retryableErrorCodes");
                // A fresh set replaces the defaults rather than extending them. An empty array
                // therefore leaves no retryable codes, and duplicate entries collapse into one.
                Set<Integer> codes = new HashSet<>();
                for (int i = 0; i < codesArray.length(); i++) {
                    codes.add(codesArray.getInt(i));
                }
                config.setRetryableErrorCodes(codes);
            }
        } catch (JSONException e) {
            // The parse error is logged and swallowed. Callers always get a config back and cannot
            // tell from the return value that the input was rejected.
            LogUtils.e("RetryConfig Error parsing retry config: " + e.getMessage());
        }
        return config;
    }

    /**
     * 初始化默认配置
     */
    private void initDefault() {
        // 默认启用重试机制
        this.retryEnabled = true;

        // 默认不重试所有错误，使用特定错误码
        this.retryAllErrors = false;

        // 默认重试3次
        this.maxRetryCount = 3;

        // 初始重试延迟1秒
        this.initialRetryDelayMs = 1000;

        // 最大重试延迟10秒
        this.maxRetryDelayMs = 10000;

        // 默认使用指数退避算法
        this.useExponentialBackoff = true;

        // 默认重试错误码 - 使用副本
        this.retryableErrorCodes = new HashSet<>(DEFAULT_RETRYABLE_ERROR_CODES);
    }

    // getter方法

    /**
     * 获取初始重试延迟时间（毫秒）
     *
     * @return 初始重试延迟时间
     */
    public long getInitialRetryDelayMs() {
        return initialRetryDelayMs;
    }

    /**
     * 获取最大重试次数
     *
     * @return 最大重试次数
     */
    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    /**
     * 获取最大重试延迟时间（毫秒）
     *
     * @return 最大重试延迟时间
     */
    public long getMaxRetryDelayMs() {
        return maxRetryDelayMs;
    }

    /**
     * 获取可重试的错误码集合
     *
     * @return 可重试的错误码集合
     */
    public Set<Integer> getRetryableErrorCodes() {
        // Returns the live set rather than a copy, so adding or removing codes through it changes
        // this config directly.
        return retryableErrorCodes;
    }

    /**
     * 是否重试所有错误
     *
     * @return true-重试所有错误，false-只重试指定的错误码
     */
    public boolean isRetryAllErrors() {
        return retryAllErrors;
    }

    /**
     * 是否启用重试机制
     *
     * @return true-启用重试，false-禁用重试
     */
    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    /**
     * 是否使用指数退避算法控制重试间隔
     *
     * @return true-使用指数退避，false-使用固定间隔
     */
    public boolean isUseExponentialBackoff() {
        return useExponentialBackoff;
    }

    /**
     * None of the setters checks its value. A negative count, or an initial delay larger than the
     * maximum, is stored exactly as given, including values coming from fromJson.
     */
    public void setInitialRetryDelayMs(long initialRetryDelayMs) {
        this.initialRetryDelayMs = initialRetryDelayMs;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public void setMaxRetryDelayMs(long maxRetryDelayMs) {
        this.maxRetryDelayMs = maxRetryDelayMs;
    }

    /**
     * Changing this flag does not touch the code set, which keeps whatever it held before.
     */
    public void setRetryAllErrors(boolean retryAllErrors) {
        this.retryAllErrors = retryAllErrors;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public void setRetryableErrorCodes(Set<Integer> retryableErrorCodes) {
        // Stores the caller's set by reference and keeps null if null is passed. fromJson always
        // passes a newly built set.
        this.retryableErrorCodes = retryableErrorCodes;
    }

    public void setUseExponentialBackoff(boolean useExponentialBackoff) {
        this.useExponentialBackoff = useExponentialBackoff;
    }
}
