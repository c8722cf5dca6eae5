/*
 * No-op FocusDispatcher whose every method returns -1, the value DefaultFocusDispatcher also uses
 * for no position. Subclasses can override only the callbacks they need.
 */
package com.veldato.ui.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public class FocusDispatcherAdapter implements FocusDispatcher {


    @Override
    public int getFocusPositionAfterItemAdded(RecyclerView recyclerView, int addPosition, int addCount) {
        return -1;
    }

    @Override
    public int getFocusPositionAfterItemRemoved(RecyclerView recyclerView, int removePosition, int removeCount) {
        return -1;
    }

    @Override
    public int getFocusPositionAfterItemChanged(RecyclerView recyclerView) {
        return -1;
    }
}
