package app.ad.listener;

import app.ad.batch.AdBatch;
import app.ad.provider.AdContext;

/**
 * Callbacks for one ad batch; index selects an entry of the batch. AdEventTracker times
 * onAdPrepare to onAdPrepared or onAdLoadFail, and onAdLoading to onAdLoaded, so the start event
 * must fire first. AdEventTracker dereferences adProvider whenever the batch is non-null.
 */
public interface PlayerEventListener {

    /**
     * 页面配置的广告位，准备获取广告
     * @param aBatch 广告的批次
     * @param index 广告的索引，一般为0，如果需要获取多个广告，会有更大的值
     * @param isPreload 是否是预加载
     */
    void onAdPrepare(AdBatch aBatch, int index, boolean isPreload, AdContext adProvider);

    /**
     * 调用sdk的广告接口后，sdk返回来了广告
     * @param aBatch 广告的批次
     * @param index 广告的索引，一般为0，如果需要获取多个广告，会有更大的值
     * @param isPreload 是否是预加载
     */
    void onAdPrepared(AdBatch aBatch, int index, boolean isPreload, AdContext adProvider);

    /**
     * 通知哪个广告批次，在开始广告加载
     * @param aBatch 广告的批次
     * @param index 广告的索引，一般为0，如果需要获取多个广告，会有更大的值
     */
    void onAdLoading(AdBatch aBatch, int index, AdContext adProvider);

    /**
     * 通知哪个广告批次，已在后台加载完毕，可以播放这些广告
     * @param aBatch 广告的批次
     * @param index 广告的索引，一般为0，如果需要获取多个广告，会有更大的值
     */
    void onAdLoaded(AdBatch aBatch, int index, AdContext adProvider);

    /**
     * 通知加载失败，msg为错误信息
     * @param aBatch 广告的批次
     * @param index 广告的索引，一般为0，如果需要获取多个广告，会有更大的值
     * @param msg 错误信息
     */
    void onAdLoadFail(AdBatch aBatch, int index, String msg, AdContext adProvider);

    /**
     * 广告进入缓冲
     * @param aBatch 广告的批次
     * @param index 广告的索引，一般为0，如果需要获取多个广告，会有更大的值
     */
    void onAdBufferStart(AdBatch aBatch, int index, AdContext adProvider);

    /**
     * 广告完成缓冲
     * @param aBatch 广告的批次
     * @param index 广告的索引，一般为0，如果需要获取多个广告，会有更大的值
     */
    void onAdBufferEnd(AdBatch aBatch, int index, AdContext adProvider);

    /**
     * 广告播放完成
     * @param aBatch 广告的批次
     * @param index 广告的索引，一般为0，如果需要获取多个广告，会有更大的值
     * @param currentPlayedTime 当前以播放的时长
     * @param allCompleted 是否是播放到了最后一个广告
     */
    void onAdCompleted(AdBatch aBatch, int index, int currentPlayedTime, boolean allCompleted, AdContext adProvider);

    /**
     * 广告进度改变
     * @param aBatch 广告的批次
     * @param index 广告的索引
     * @param totalDuration 整个广告队列的播放时长
     * @param totalCurrent 当前广告队列已播放的时长
     * @param indexDuration 当前正在播放的这条广告的时长
     * @param indexCurrent 当前正在播放的这条广告已播放的时长
     */
    void onAdCountDown(AdBatch aBatch, int index, int totalDuration, int totalCurrent, int indexDuration, int indexCurrent, AdContext adProvider);

    /**
     * AdEventTracker does not override this, and EmptyAdEventListener gives it an empty body.
     */
    void onAdJump(AdBatch aBatch, int index, boolean isCompleted, AdContext adProvider);
}
