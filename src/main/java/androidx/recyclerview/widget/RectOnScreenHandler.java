package androidx.recyclerview.widget;

import android.graphics.Rect;
import android.view.View;

/**
 * Decides how far a RecyclerView scrolls to bring a focused child's rect on screen (the
 * "RectOnScreenHandler" that Enhance*LayoutManager installs). FocusCore sets mLayout before each call.
 */
public abstract class RectOnScreenHandler {

    /**
     * The layout manager whose padding, size and scroll directions the handler reads.
     */
    protected RecyclerView.LayoutManager mLayout;

    /**
     * Set by layout managers whose handler must run for every focus change.
     */
    public boolean forceHandle;

    /**
     * Writes the scroll distance into scrollDirection: [0] horizontal, [1] vertical, in pixels.
     */
    public abstract void calculate(int[] scrollDirection, RecyclerView parent, View child, Rect focusedRect, boolean immediate);
}
