/*
 * Wraps LinearLayoutManager with the same FocusCore and LayoutHelper delegation as the grid
 * variant: init builds both helpers after the super constructor, item and layout callbacks reach
 * FocusCore after the base class runs, and focus search and child-rectangle requests try FocusCore
 * before the default. Unlike the grid variant, it does not override onFocusSearchFailed or
 * predictive item animations, so both keep LinearLayoutManager's behaviour. Its global interval is
 * a separate static from the grid one.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.veldato.ui.recyclerview.FocusDispatcher;
import com.veldato.ui.recyclerview.MiddleRectOnScreenHandler;

/**
 * Linear layout manager that hands focus search, item-change and child-rectangle callbacks to FocusCore
 * and position lookups to LayoutHelper.
 */
public class EnhanceLinearLayoutManager extends LinearLayoutManager
{
    private static final String TAG = "#EHLinearLayoutManager";
    /**
     * Read only in init, so it must be set before construction to take effect; -1 means not set,
     * and it is independent of EnhanceGridLayoutManager's value.
     */
    private static int sGlobalFocusSearchInterval = -1;
    private FocusCore mFocusCore;
    private LayoutHelper mLayoutHelper;
    
    public EnhanceLinearLayoutManager(final Context context) {
        // Chains to the three-argument constructor with orientation 1
        // (LinearLayoutManager.VERTICAL) and reverseLayout false, so init still runs once.
        this(context, 1, false);
    }
    
    public EnhanceLinearLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        init();
    }
    
    public EnhanceLinearLayoutManager(final Context context, final AttributeSet set, final int defStyleAttr, final int defStyleRes) {
        super(context, set, defStyleAttr, defStyleRes);
        init();
    }
    
    private void init() {
        // LayoutHelper is assigned before FocusCore is built, so FocusCore receives the same helper this class keeps.
        this.mFocusCore = new FocusCore(this, this.mLayoutHelper = new LayoutHelper(this));
        final int sGlobalFocusSearchInterval = EnhanceLinearLayoutManager.sGlobalFocusSearchInterval;
        // A value of 0 or below leaves FocusCore's starting interval in place.
        if (sGlobalFocusSearchInterval > 0) {
            this.mFocusCore.setFocusSearchInterval(sGlobalFocusSearchInterval);
        }
        // Called through the overridable setter, so a subclass that overrides
        // setRectOnScreenHandler controls whether this default handler is installed.
        this.setRectOnScreenHandler(new MiddleRectOnScreenHandler());
    }
    
    public static void setGlobalFocusSearchInterval(final int sGlobalFocusSearchInterval) {
        // No check here; the positive check happens in init of each manager built after this call.
        EnhanceLinearLayoutManager.sGlobalFocusSearchInterval = sGlobalFocusSearchInterval;
    }
    
    /**
     * These lookups delegate to the LayoutHelper that FocusCore also holds, so both see the same
     * positions.
     */
    public View findFirstFocusableView() {
        return this.mLayoutHelper.findFirstFocusableView();
    }
    
    public View getFocusableViewAt(final int position) {
        return this.mLayoutHelper.getFocusableViewAt(position);
    }
    
    public int getPositionOf(final View view) {
        return this.mLayoutHelper.getPositionOf(view);
    }
    
    /**
     * Goes to FocusCore unchecked, unlike the global value, which must be above 0.
     */
    public void limitFocusSearchInterval(final long focusSearchInterval) {
        this.mFocusCore.setFocusSearchInterval(focusSearchInterval);
    }
    
    @Override
    public View onInterceptFocusSearch(final View view, final int direction) {
        // FocusCore is consulted on every focus search before LinearLayoutManager's own
        // interception.
        final View interceptFocusSearch = this.mFocusCore.interceptFocusSearch(view, direction);
        // A null result from FocusCore means "not handled", so the default search runs.
        if (interceptFocusSearch == null) {
            return super.onInterceptFocusSearch(view, direction);
        }
        return interceptFocusSearch;
    }
    
    @Override
    public void onItemsAdded(final RecyclerView recyclerView, final int positionStart, final int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        // Base class first, then FocusCore, so FocusCore sees the positions already updated;
        // removals and changes below keep that order.
        this.mFocusCore.onItemsAdded(recyclerView, positionStart, itemCount);
    }
    
    @Override
    public void onItemsChanged(final RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        this.mFocusCore.onItemsChanged(recyclerView);
    }
    
    @Override
    public void onItemsRemoved(final RecyclerView recyclerView, final int positionStart, final int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        this.mFocusCore.onItemsRemoved(recyclerView, positionStart, itemCount);
    }
    
    @Override
    public void onLayoutCompleted(final RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // FocusCore is told only after LinearLayoutManager has finished its own post-layout work.
        this.mFocusCore.onLayoutCompleted(state);
    }
    
    @Override
    public boolean requestChildRectangleOnScreen(final RecyclerView recyclerView, final View view, final Rect rect, final boolean immediate) {
        // When FocusCore returns true the default scroll is skipped. This variant passes false for
        // focusedChildVisible.
        return this.mFocusCore.requestChildRectangleOnScreen(recyclerView, view, rect, immediate, false) || super.requestChildRectangleOnScreen(recyclerView, view, rect, immediate);
    }
    
    @Override
    public boolean requestChildRectangleOnScreen(final RecyclerView recyclerView, final View view, final Rect rect, final boolean immediate, final boolean focusedChildVisible) {
        // The caller's focusedChildVisible flag reaches both FocusCore and the fallback call.
        return this.mFocusCore.requestChildRectangleOnScreen(recyclerView, view, rect, immediate, focusedChildVisible) || super.requestChildRectangleOnScreen(recyclerView, view, rect, immediate, focusedChildVisible);
    }
    
    public void setFocusDispatcher(final FocusDispatcher focusDispatcher) {
        this.mFocusCore.setFocusDispatcher(focusDispatcher);
    }
    
    public void setRectOnScreenHandler(final RectOnScreenHandler rectOnScreenHandler) {
        // Also used by init for the default handler; later calls replace it on FocusCore.
        this.mFocusCore.setRectOnScreenHandler(rectOnScreenHandler);
    }
}
