/*
 * A ViewPager for TV that hands decorations, focus search and the view-added hook to a
 * TvLayoutImplHelper. Decorations are drawn before and after the children in dispatchDraw. After
 * each populate, if the pager had focus but focus is no longer on a view of the current page, it
 * moves focus there. It first searches in the paging direction from the old focus, then falls back
 * to focusing the page itself.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.veldato.ui.tvlayout.Decoration;
import com.veldato.ui.tvlayout.DecorationContainer;
import com.veldato.ui.tvlayout.OnFocusSearchListener;
import com.veldato.ui.tvlayout.TvLayoutImplHelper;

import java.lang.reflect.Field;

public class TvViewPager extends ViewPager implements DecorationContainer {
    /**
     * Created in the two-argument constructor, which the one-argument constructor also reaches.
     */
    public TvLayoutImplHelper layoutHelper;
    // While populating, hasFocus() reports false
    public boolean populating;

    public TvViewPager(Context context) {
        this(context, null);
    }

    /**
     * Reads ViewPager's private pending flag. If reflection fails it reports pending, which makes
     * populate skip the focus repair.
     */
    public final boolean isPopulatePending() {
        try {
            Field declaredField = ViewPager.class.getDeclaredField("mPopulatePending");
            declaredField.setAccessible(true);
            return declaredField.getBoolean(this);
        } catch (NoSuchFieldException | IllegalAccessException unused) {
            return true;
        }
    }

    @Override
    public void addDecoration(Decoration decoration) {
        this.layoutHelper.addDecoration(decoration);
    }

    @Override
    public void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
        // The helper sees each child and its params before the base class attaches it.
        this.layoutHelper.onBeforeAddView(view, i, layoutParams);
        super.addView(view, i, layoutParams);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        this.layoutHelper.drawDecorationBeforeViewDraw(canvas);
        super.dispatchDraw(canvas);
        this.layoutHelper.drawDecorationAfterViewDraw(canvas);
    }

    @Override
    public View focusSearch(View view, int i) {
        // The helper gets the default search result and decides the final target.
        return this.layoutHelper.focusSearch(view, i, super.focusSearch(view, i));
    }

    @Override
    public boolean hasFocus() {
        return !this.populating && super.hasFocus();
    }

    @Override
    public void populate(int i) {
        int curItem = this.mCurItem;
        // Focus direction toward the new page: right (66), left (17) or forward (2)
        int focusDirection = curItem != i ? curItem < i ? 66 : 17 : 2;
        // With hasFocus() false during the base populate, the base class's focus handling that
        // depends on hasFocus() is skipped. The directional repair below runs instead.
        this.populating = true;
        super.populate(i);
        this.populating = false;
        // The repair needs an adapter, an attached window, no pending populate, and focus
        // somewhere inside the pager.
        if (!(getAdapter() == null || getWindowToken() == null || isPopulatePending() || !hasFocus())) {
            View findFocus = findFocus();
            ViewPager.ItemInfo infoForAnyChild = findFocus != null ? infoForAnyChild(findFocus) : null;
            // Repair only when the focused view is missing or belongs to a page other than
            // mCurItem.
            if (infoForAnyChild == null || infoForAnyChild.position != this.mCurItem) {
                // Looks for the child view showing mCurItem. Children whose info does not match
                // are skipped.
                for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
                    View childAt = getChildAt(childIndex);
                    ViewPager.ItemInfo infoForChild = infoForChild(childAt);
                    if (infoForChild != null && infoForChild.position == this.mCurItem) {
                        if (findFocus != null) {
                            // For example, paging from item 2 to 3 gives direction 66, so this
                            // searches rightward from the old focus.
                            View focusSearch = findFocus.focusSearch(focusDirection);
                            if (focusSearch != null && focusSearch.requestFocus()) {
                                return;
                            }
                        }
                        // Fallback: focus the page's own first focusable view in forward order.
                        if (childAt.requestFocus(2)) {
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void removeAllDecoration() {
        this.layoutHelper.removeAllDecoration();
    }

    @Override
    public void removeDecoration(Decoration decoration) {
        this.layoutHelper.removeDecoration(decoration);
    }

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        this.layoutHelper.setOnFocusSearchListener(onFocusSearchListener);
    }

    public TvViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.layoutHelper = new TvLayoutImplHelper(this);
    }

    @Override
    public void addDecoration(Drawable drawable) {
        this.layoutHelper.addDecoration(drawable);
    }

    @Override
    public void removeDecoration(Drawable drawable) {
        this.layoutHelper.removeDecoration(drawable);
    }

    @Override
    public boolean verifyDrawable(Drawable drawable) {
        // The null check covers calls that come before the constructor assigns layoutHelper.
        return super.verifyDrawable(drawable) || (this.layoutHelper != null && this.layoutHelper.verifyDrawable(drawable));
    }
}
