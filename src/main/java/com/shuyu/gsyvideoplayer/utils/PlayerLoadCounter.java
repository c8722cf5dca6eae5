package com.shuyu.gsyvideoplayer.utils;

/**
 * 播放器卡顿计数器
 * 
 * <p>追踪播放过程中的缓冲和卡顿事件,判断卡顿次数是否达到阈值。
 * 
 * <p>工作机制:
 * <ul>
 *   <li>记录首次缓冲开始的时间</li>
 *   <li>累计缓冲次数</li>
 *   <li>当缓冲次数达到阈值(3次)时,判定为卡顿严重</li>
 *   <li>距首次缓冲超过20秒, 自动重置计数器</li>
 * </ul>
 */
public class PlayerLoadCounter {

    /**
     * 触发提示的卡顿次数阈值
     * 
     * 注:当缓冲次数达到此值时,会触发 {@link #isLoadLowToast()} 返回 true
     */
    private static final int LOAD_NET_TOAST = 3;
    
    /**
     * 最大可接受的卡顿次数
     * 
     * 注:达到此值时 {@link #isLoadLow(long)} 返回 true
     */
    private static final int LOAD_NET_MAX = 3;
    
    /**
     * 流畅播放时长阈值(毫秒)
     * 
     * 说明:
     * - 如果连续流畅播放超过此时长(20秒), 认为网络已恢复
     * - 重置缓冲计数器和时间记录
     * 
     * 注:20000ms = 20秒
     */
    private static final int LOAD_TIME_MAX = 20000;
    
    /**
     * 累计缓冲次数
     * 
     * 说明:
     * - 每次缓冲开始时 +1
     * - 流畅播放20秒后重置为0
     * - 达到阈值(3次) 时判定为卡顿严重
     */
    private int loadCount = 0;
    
    /**
     * 记录的卡顿起始时间
     * 
     * 说明:
     * - 第一次缓冲时记录传入的时间
     * - 流畅播放20秒后重置
     * - 用于判断是否长时间无缓冲
     */
    private long loadStartTime = 0;

    /**
     * 创建新的计数器实例
     * 
     * @return 计数器实例
     */
    public static PlayerLoadCounter getDefault() {
        // Each call returns a fresh counter, so no state is shared between callers.
        return new PlayerLoadCounter();
    }

    /**
     * 增加卡顿次数并记录时间
     * 
     * <p>每次缓冲开始时调用。
     * 
     * @param nowVideo 当前视频播放位置(毫秒)
     */
    public void addLoadCount(long nowVideo) {
        loadCount++;
        // Zero also means "no start recorded", so a buffer at position 0 leaves the start unset
        // and the next call records its position instead.
        if(loadStartTime == 0){
            loadStartTime = nowVideo;
        }
        Debuger.printfLog("卡顿了，记录卡顿时间:" + loadStartTime + "，第" + loadCount + "次");
    }

    /**
     * 获取累计缓冲次数
     * 
     * @return 缓冲次数
     */
    public int getLoadCount() {
        return loadCount;
    }

    /**
     * 获取日志文本
     * 
     * @return 卡顿记录日志字符串
     */
    public String getLogTest(){
        StringBuilder sb = new StringBuilder("记录卡顿 :");
        sb.append(loadCount);
        return sb.toString();
    }

    /**
     * 判断卡顿是否严重
     * 
     * <p>核心逻辑:
     * <ul>
     *   <li>如果没有缓冲过,直接返回 false</li>
     *   <li>如果缓冲次数达到上限(3次), 返回 true</li>
     *   <li>如果距离首次缓冲超过20秒, 重置计数器(网络已恢复)</li>
     * </ul>
     * 
     * @param nowVideo 当前视频播放位置(毫秒)
     * @return true-卡顿次数已达上限,false-继续播放
     */
    public boolean isLoadLow(long nowVideo) {
        if (loadCount == 0 || loadStartTime == 0) {
            return false;
        }

        // The count is checked before elapsed time, so once it reaches 3 this keeps returning true
        // and the 20-second reset no longer applies; only resetLoad clears it.
        if (loadCount >= LOAD_NET_MAX) {
            Debuger.printfLog("超过卡顿次数");
            return true;
        }
        Debuger.printfLog("卡顿:loadCount" + loadCount + ",nowVideoTime:" + nowVideo + ",loadStartTime:" + loadStartTime + ",加载时间:" +
                (nowVideo - loadStartTime));

        // Elapsed time is playback position. For example, start 5000 and now 26000 give 21000 >
        // 20000, so the window resets.
        if (nowVideo - loadStartTime > LOAD_TIME_MAX) {
            resetLoad();
            // resetLoad zeroes the start, so it is set again here and the next window counts from
            // this point.
            loadStartTime = nowVideo;
            Debuger.printfLog("不卡顿:流畅播放20秒以上了,重置");
            return false;
        }

        return false;
    }

    /**
     * 判断是否需要显示 Toast 提示
     * 
     * @return true-显示提示,false-不显示
     */
    public boolean isLoadLowToast() {
        if (loadCount == 0 || loadStartTime == 0) {
            return false;
        }

        // This is an equality test, so it is true only while the count is exactly 3 and turns
        // false on the 4th buffer.
        return loadCount == LOAD_NET_TOAST;
    }

    /**
     * 重置计数器
     * 
     * <p>清空计数器和时间记录。
     */
    public void resetLoad() {
        loadCount = 0;
        loadStartTime = 0;
        Debuger.printfLog("卡顿重置");
    }
}
