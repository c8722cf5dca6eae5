package androidx.recyclerview.widget;

import android.view.View;

/**
 * Position and focus lookups over the children a layout manager has laid out.
 */
public class LayoutHelper {

    private final RecyclerView.LayoutManager mLayout;

    public LayoutHelper(RecyclerView.LayoutManager layout) {
        this.mLayout = layout;
    }

    /**
     * The first laid-out child, in layout order, that can take focus or holds a view that can; null
     * when none can.
     */
    public View findFirstFocusableView() {
        final int count = mLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = mLayout.getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE && child.hasFocusable()) {
                return child;
            }
        }
        return null;
    }

    /**
     * The adapter position of the item that holds view, or RecyclerView.NO_POSITION (-1).
     */
    public int getPositionOf(View view) {
        final RecyclerView recyclerView = mLayout.mRecyclerView;
        if (view == null || recyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        final View item = recyclerView.findContainingItemView(view);
        return item == null ? RecyclerView.NO_POSITION : mLayout.getPosition(item);
    }

    /**
     * The laid-out item at the adapter position if it can take focus or holds a view that can, else
     * null.
     */
    public View getFocusableViewAt(int position) {
        final View view = mLayout.findViewByPosition(position);
        if (view != null && view.getVisibility() == View.VISIBLE && view.hasFocusable()) {
            return view;
        }
        return null;
    }
}
