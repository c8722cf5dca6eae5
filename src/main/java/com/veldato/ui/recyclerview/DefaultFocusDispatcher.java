/*
 * Chooses the adapter position that should receive focus after the list changes. After an insert
 * it is the first new item; after a removal it is the same index if an item still sits there, else
 * the last item. After any other change it is position 0.
 */
package com.veldato.ui.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultFocusDispatcher implements FocusDispatcher {

    @Override
    public int getFocusPositionAfterItemAdded(RecyclerView recyclerView, int addPosition, int addCount) {
        return addPosition;
    }

    @Override
    public int getFocusPositionAfterItemRemoved(RecyclerView recyclerView, int removePosition, int removeCount) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return -1;
        }

        int itemCount = adapter.getItemCount();
        if (removePosition >= 0 && removePosition < itemCount) {
            return removePosition;
        }
        // A removal at or past the end falls back to the last item: 5 items left and
        // removePosition 7 gives 4. With an empty list this yields -1, the same "no target" value
        // as a negative position or a missing adapter.
        if (removePosition >=  itemCount) {
            return  itemCount - 1;
        }
        return -1;
    }

    @Override
    public int getFocusPositionAfterItemChanged(RecyclerView recyclerView) {
        return 0;
    }
}
