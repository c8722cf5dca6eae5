/*
 * Tracks video stalls in static, process-wide state. putLoadTime records each stall's duration in
 * milliseconds under its 1-based count, getLoadTime reads the latest duration, and
 * checkAndSuggestQualityChange uses both to decide whether to switch quality. bufferStartTime must
 * hold a nonzero start timestamp before putLoadTime is called, and reset clears everything.
 */
package com.shuyu.gsyvideoplayer;

import java.util.HashMap;

/**
 * 缓冲记录器
 **/
public class BufferRecorder {
    public static long loadTime;// 耗费时间
    public static int loadCount;// 卡顿次数
    public static long bufferStartTime;// 开始缓冲的时间
    public static HashMap<Integer, Long> maps = new HashMap<>();
    public static int MAX_LOAD_TIME_SECONDS = 10;// 卡顿时间上限
    public static int MAX_LOAD_COUNT = 6;// 缓冲次数
    public static int MIN_BUFFER_TIME_SECONDS = 3;//卡顿时间

    public static Boolean checkAndSuggestQualityChange(){
        Boolean needChange = false;
        // Milliseconds are truncated to whole seconds, so 10999 ms counts as 10 and does not
        // exceed the 10-second limit, while a seventh stall (loadCount 7 > 6) alone returns true.
        long autoLoadTime =  getLoadTime()/1000;
        if (autoLoadTime > MAX_LOAD_TIME_SECONDS || loadCount > MAX_LOAD_COUNT) {
            needChange = true;
        }
        return needChange;
    }

    /**
     * 获取最近一次卡顿时间.
     * @return 0表示不存在
     */
    public static long getLoadTime(){
        long loadTime = 0;
        if(maps !=null && maps.containsKey(loadCount)){
            Long loadTimeLong = maps.get(loadCount);
            if(loadTimeLong !=null){
                loadTime = loadTimeLong;
            }
        }
        return loadTime;
    }

    /**
     * 添加卡顿时间.
     *
     */
    public static void putLoadTime(){
        if(bufferStartTime ==0){
            return;
        }
        loadCount++;
        loadTime = System.currentTimeMillis() - bufferStartTime;
        maps.put(loadCount, loadTime);
    }

    /**
     * 重置
     */
    public static void reset(){
        if(maps !=null){
            maps.clear();
        }
        bufferStartTime = 0;
        loadTime = 0;
        loadCount = 0;
    }
}
