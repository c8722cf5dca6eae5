/*
 * A pass-through base for ad player events. Each overridden callback hands its arguments on
 * unchanged and in the same order to the listener given at construction. Listeners can therefore
 * be chained, each wrapping the next. A subclass overrides a callback, calls super first so the
 * wrapped listener hears the event before the subclass reports it, and then adds its own work.
 * With a null listener, each callback here does nothing, so a subclass can end a chain.
 */
package app.ad.listener;

import app.ad.batch.AdBatch;
import app.ad.provider.AdContext;

/**
 * Passes every ad event on to the wrapped listener, when there is one; subclasses add their
 * reports after calling super.
 */
public class AdEventListenerBase implements PlayerEventListener {
    /**
     * Fixed at construction and public, so outside code can walk down a chain of wrapped
     * listeners; may be null.
     */
    public final PlayerEventListener listener;

    /**
     * Passing null is allowed: the null checks in each callback turn forwarding off instead of
     * throwing.
     */
    public AdEventListenerBase(PlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdPrepare(AdBatch aBatch, int index, boolean isPreload, AdContext adProvider) {
        if (listener != null) listener.onAdPrepare(aBatch, index, isPreload, adProvider);
    }

    @Override
    public void onAdPrepared(AdBatch aBatch, int index, boolean isPreload, AdContext adProvider) {
        if (listener != null) listener.onAdPrepared(aBatch, index, isPreload, adProvider);
    }

    @Override
    public void onAdLoading(AdBatch aBatch, int index, AdContext adProvider) {
        if (listener != null) listener.onAdLoading(aBatch, index, adProvider);
    }

    @Override
    public void onAdLoaded(AdBatch aBatch, int index, AdContext adProvider) {
        if (listener != null) listener.onAdLoaded(aBatch, index, adProvider);
    }

    @Override
    public void onAdLoadFail(AdBatch aBatch, int index, String msg, AdContext adProvider) {
        if (listener != null) listener.onAdLoadFail(aBatch, index, msg, adProvider);
    }

    @Override
    public void onAdBufferStart(AdBatch aBatch, int index, AdContext adProvider) {
        if (listener != null) listener.onAdBufferStart(aBatch, index, adProvider);
    }

    @Override
    public void onAdBufferEnd(AdBatch aBatch, int index, AdContext adProvider) {
        if (listener != null) listener.onAdBufferEnd(aBatch, index, adProvider);
    }

    /**
     * allCompleted is passed through as given. This class does not work it out from index or from
     * the batch's ad count.
     */
    @Override
    public void onAdCompleted(AdBatch aBatch, int index, int currentPlayedTime, boolean allCompleted, AdContext adProvider) {
        if (listener != null) listener.onAdCompleted(aBatch, index, currentPlayedTime, allCompleted, adProvider);
    }

    /**
     * The six numbers keep their order when passed on, so a subclass that reads them must use this
     * same parameter order.
     */
    @Override
    public void onAdCountDown(AdBatch aBatch, int index, int totalDuration, int totalCurrent, int indexDuration, int indexCurrent, AdContext adProvider) {
        if (listener != null) listener.onAdCountDown(aBatch, index, totalDuration, totalCurrent, indexDuration, indexCurrent, adProvider);
    }

    /**
     * Forwarded like the others, with no check of the batch's skipTime.
     */
    @Override
    public void onAdJump(AdBatch aBatch, int index, boolean isCompleted, AdContext adProvider) {
        if (listener != null) listener.onAdJump(aBatch, index, isCompleted, adProvider);
    }
}
