/*
 * Item decoration that gives every item fixed margins, with optional overrides per view type.
 * RecyclerView calls the four-argument getItemOffsets, which finds the item's view type through
 * its ViewHolder. It then calls the overload, which fills outRect from that type's Offset when one
 * is registered and from the default margins otherwise.
 */
package com.veldato.ui.recyclerview;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OffsetDecoration extends RecyclerView.ItemDecoration {

    /**
     * Default margins for any view type without a registered Offset; all zero with the no-argument
     * constructor.
     */
    private int mLeft, mTop, mRight, mBottom;

    /**
     * Offsets keyed by view type; null until the first addOffsetForType call.
     */
    private SparseArray<Offset> mOffsetsByType;

    public OffsetDecoration() {
    }

    public OffsetDecoration addOffsetForType(Offset offset) {
        if (offset != null) {
            if (mOffsetsByType == null) {
                mOffsetsByType = new SparseArray<>();
            }
            // A later Offset for the same type replaces the earlier one. Null offsets are ignored,
            // and the decoration is returned for chaining.
            mOffsetsByType.put(offset.itemType, offset);
        }
        return this;
    }

    public void getItemOffsets(Rect outRect, int itemViewType, View view, RecyclerView parent) {
        int l = mLeft;
        int t = mTop;
        int r = mRight;
        int b = mBottom;
        if (mOffsetsByType != null) {
            Offset offset = mOffsetsByType.get(itemViewType);
            if (offset != null) {
                l = offset.left;
                t = offset.top;
                r = offset.right;
                b = offset.bottom;
            }
        }

        outRect.set(l, t, r, b);
    }

    public OffsetDecoration(int horizontalOffset) {
        // Same offset on all four sides.
        this(horizontalOffset, horizontalOffset);
    }

    public OffsetDecoration(int horizontalOffset, int verticalOffset) {
        // Left and right take horizontalOffset, top and bottom take verticalOffset.
        this(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset);
    }

    public OffsetDecoration(int offsetLeft, final int offsetTop, final int offsetRight,
                            final int offsetBottom) {
        this.mLeft = offsetLeft;
        this.mTop = offsetTop;
        this.mRight = offsetRight;
        this.mBottom = offsetBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // If no holder contains the view, outRect keeps the zero rect set here.
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
        if (holder != null) {
            getItemOffsets(outRect, holder.getItemViewType(), view, parent);
        }
    }

    public static class Offset {
        public int itemType;
        public int left, top, right, bottom;

        public Offset(int itemType, int horizontalOffset, int verticalOffset) {
            // Left and right use horizontalOffset; top and bottom use verticalOffset.
            this(itemType, horizontalOffset, verticalOffset, horizontalOffset, verticalOffset);
        }

        public Offset(int itemType, int offsetLeft, final int offsetTop, final int offsetRight,
                      final int offsetBottom) {
            this.itemType = itemType;
            this.left = offsetLeft;
            this.top = offsetTop;
            this.right = offsetRight;
            this.bottom = offsetBottom;
        }
    }
}
