/*
 * Abstract base with empty bodies for most PlayerEventListener callbacks, so subclasses override
 * only the events they handle. onAdPrepared and onAdCompleted get no body here, so every concrete
 * subclass must implement those two. onAdLoadFail, onAdPrepare and the buffer callbacks do nothing
 * by default.
 */
package app.ad.listener;

import app.ad.batch.AdBatch;
import app.ad.provider.AdContext;

// 空实现的广告事件监听器
public abstract class EmptyAdEventListener implements PlayerEventListener {

    @Override
    public void onAdLoading(AdBatch aBatch, int index, AdContext adProvider) {

    }

    @Override
    public void onAdLoaded(AdBatch aBatch, int index, AdContext adProvider) {

    }

    @Override
    public void onAdLoadFail(AdBatch aBatch, int index, String msg, AdContext adProvider) {
    }

    @Override
    public void onAdBufferStart(AdBatch aBatch, int index, AdContext adProvider) {
    }

    @Override
    public void onAdBufferEnd(AdBatch aBatch, int index, AdContext adProvider) {
    }

    @Override
    public void onAdCountDown(AdBatch aBatch, int index, int totalDuration, int totalCurrent, int indexDuration, int indexCurrent, AdContext adProvider) {

    }

    @Override
    public void onAdJump(AdBatch aBatch, int index, boolean isCompleted, AdContext adProvider) {

    }

    @Override
    public void onAdPrepare(AdBatch aBatch, int index, boolean isPreload, AdContext adProvider) {
    }

}
