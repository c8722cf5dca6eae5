/*
 * Receives item long clicks from VBaseAdapter; the return value says whether the click is
 * consumed.
 */
package com.veldato.ui.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface VOnAdapterLongClickListener {
    boolean onItemLongClicked(RecyclerView.ViewHolder viewHolder, View view);
}
