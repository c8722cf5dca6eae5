package androidx.recyclerview.widget;

import android.graphics.Rect;
import android.view.View;

import com.veldato.ui.focus.MovableFocusDrawer;

/**
 * Keeps the focus drawable on the focused item after scrolling stops.
 */
public class MovableFocusLinearLayoutManager extends EnhanceLinearLayoutManager
{
    /**
     * These three fields are used without null checks, so they must be set before the scroll state
     * first becomes idle.
     */
    public MovableFocusDrawer focusDrawer;
    public Rect focusRect;
    public Rect targetRect;
    
    /**
     * Passes a null Context, giving a vertical, non-reversed layout.
     */
    protected MovableFocusLinearLayoutManager() {
        super(null);
    }
    
    // When scrolling stops, move the focus drawable onto the focused item if it drifted away.
    @Override
    public void onScrollStateChanged(final int state) {
        super.onScrollStateChanged(state);
        // State 0 is SCROLL_STATE_IDLE.
        if (state == 0) {
            final View focus = this.mRecyclerView.findFocus();
            if (focus != null) {
                final View containingItemView = this.mRecyclerView.findContainingItemView(focus);
                if (containingItemView != null) {
                    containingItemView.getFocusedRect(this.focusRect);
                    // The focused rect is converted to the RecyclerView's coordinates before
                    // comparison. targetRect and focusRect are reused, not reallocated.
                    this.mRecyclerView.offsetDescendantRectToMyCoords(containingItemView, this.focusRect);
                    this.focusDrawer.copyTargetBounds(this.targetRect);
                    // The drawable moves only if its bounds differ and the focused view passes the
                    // drawer's filter.
                    if (!this.targetRect.equals(this.focusRect) && this.focusDrawer.validViewWithViewFilter(focus)) {
                        this.focusDrawer.moveFocusDrawableToRect(this.focusRect);
                    }
                }
            }
        }
    }
    
    /**
     * This override is empty, so the default handler from init and any later handler never reach
     * FocusCore.
     */
    @Override
    public void setRectOnScreenHandler(final RectOnScreenHandler rectOnScreenHandler) {
    }
}
