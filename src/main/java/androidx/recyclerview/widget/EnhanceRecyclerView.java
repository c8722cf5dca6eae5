/*
 * Extends RecyclerView with drawable decorations and a focus-search hook, both handled by a
 * TvLayoutImplHelper, and records the adapter position of the last focused item. dispatchDraw
 * paints decorations below and above the children, and each scroll invalidates them. focusSearch
 * lets the helper replace the view RecyclerView found. requestChildFocus updates the recorded
 * position, which callers can read, clear or overwrite.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import com.veldato.ui.tvlayout.Decoration;
import com.veldato.ui.tvlayout.DecorationContainer;
import com.veldato.ui.tvlayout.OnFocusSearchListener;
import com.veldato.ui.tvlayout.TvLayoutImplHelper;

public class EnhanceRecyclerView extends RecyclerView implements DecorationContainer
{
    private TvLayoutImplHelper mImplHelper;
    /**
     * -1 means no position is recorded.
     */
    private int mLastFocusAdapterPosition;
    
    public EnhanceRecyclerView(final Context context) {
        this(context, null);
    }
    
    public EnhanceRecyclerView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }
    
    public EnhanceRecyclerView(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        // The helper exists only after the super constructor returns, which is why verifyDrawable
        // checks it for null.
        this.mImplHelper = new TvLayoutImplHelper(this);
        this.mLastFocusAdapterPosition = -1;
    }
    
    @Override
    public void addDecoration(final Drawable drawable) {
        this.mImplHelper.addDecoration(drawable);
    }
    
    @Override
    public void addDecoration(final Decoration decoration) {
        this.mImplHelper.addDecoration(decoration);
    }
    
    public void clearLastFocusAdapterPosition() {
        this.mLastFocusAdapterPosition = -1;
    }
    
    @Override
    public void dispatchDraw(final Canvas canvas) {
        // Decorations drawn here sit under the children; those drawn after super.dispatchDraw sit
        // on top.
        this.mImplHelper.drawDecorationBeforeViewDraw(canvas);
        super.dispatchDraw(canvas);
        this.mImplHelper.drawDecorationAfterViewDraw(canvas);
    }
    
    public View focusSearch(final View view, final int direction) {
        // RecyclerView's own search runs first, and its result is handed to the helper as the
        // default answer, which the helper may replace.
        return this.mImplHelper.focusSearch(view, direction, super.focusSearch(view, direction));
    }
    
    public int getLastFocusAdapterPosition() {
        return this.mLastFocusAdapterPosition;
    }
    
    public void onScrolled(final int dx, final int dy) {
        super.onScrolled(dx, dy);
        // Decorations are invalidated on every scroll so they are redrawn in step with the moved
        // children.
        this.mImplHelper.invalidateDecoration();
    }
    
    @Override
    public void removeAllDecoration() {
        this.mImplHelper.removeAllDecoration();
    }
    
    @Override
    public void removeDecoration(final Drawable drawable) {
        this.mImplHelper.removeDecoration(drawable);
    }
    
    @Override
    public void removeDecoration(final Decoration decoration) {
        this.mImplHelper.removeDecoration(decoration);
    }
    
    public void requestChildFocus(final View child, final View focused) {
        super.requestChildFocus(child, focused);
        // Reset first so that focus landing outside any ViewHolder leaves -1 rather than an older
        // position.
        this.mLastFocusAdapterPosition = -1;
        final ViewHolder containingViewHolder = this.findContainingViewHolder(focused);
        if (containingViewHolder != null) {
            // getAdapterPosition can itself return -1 (RecyclerView.NO_POSITION) when the position
            // is not yet known.
            this.mLastFocusAdapterPosition = containingViewHolder.getAdapterPosition();
        }
    }
    
    public void setOnFocusSearchListener(final OnFocusSearchListener onFocusSearchListener) {
        this.mImplHelper.setOnFocusSearchListener(onFocusSearchListener);
    }
    
    public void setOverScroller(final OverScroller overScroller) {
        // Replaces the OverScroller used by the internal fling runner; the field is reached
        // directly because this class shares RecyclerView's package.
        this.mViewFlinger.mOverScroller = overScroller;
    }
    
    public void setmLastFocusAdapterPosition(final int mLastFocusAdapterPosition) {
        // Overwrites the recorded position without any range check; the next requestChildFocus
        // will replace it again.
        this.mLastFocusAdapterPosition = mLastFocusAdapterPosition;
    }
    
    public boolean verifyDrawable(final Drawable drawable) {
        // The null check covers calls made before the constructor assigns mImplHelper, such as
        // during the super constructor.
        return super.verifyDrawable(drawable) || ((this.mImplHelper != null) && (this.mImplHelper.verifyDrawable(drawable)));
    }
}
