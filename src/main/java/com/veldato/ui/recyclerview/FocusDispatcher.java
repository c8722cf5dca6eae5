/*
 * Contract for choosing which adapter position gets focus after items are added, removed or
 * changed; both implementations here use -1 for no position.
 */
package com.veldato.ui.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface FocusDispatcher {

    int getFocusPositionAfterItemAdded(RecyclerView recyclerView, int addPosition, int addCount);

    int getFocusPositionAfterItemRemoved(RecyclerView recyclerView, int removePosition, int removeCount);

    int getFocusPositionAfterItemChanged(RecyclerView recyclerView);
}
