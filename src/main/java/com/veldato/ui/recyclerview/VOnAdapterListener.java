/*
 * Receives item focus changes and clicks forwarded by VBaseAdapter. SimpleOnAdapterListener gives
 * empty bodies for both, so a subclass overrides only the one it needs.
 */
package com.veldato.ui.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface VOnAdapterListener {
    void onItemFocusChange(RecyclerView.ViewHolder viewHolder, View view, boolean focus);

    void onItemClicked(RecyclerView.ViewHolder viewHolder, View view);

    class SimpleOnAdapterListener implements VOnAdapterListener {

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, View view,
                                      boolean focus) {
        }

        @Override
        public void onItemClicked(RecyclerView.ViewHolder viewHolder, View view) {
        }
    }
}
