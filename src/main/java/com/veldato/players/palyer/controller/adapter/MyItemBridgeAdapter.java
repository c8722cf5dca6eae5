/*
 * Leanback ItemBridgeAdapter base that passes each row's clicks, focus changes and binds to
 * listeners a subclass returns. Each call carries the presenter's view holder, the bound item and
 * the adapter position. Subclasses must supply the click and bind listeners; the focus listener is
 * optional.
 */
package com.veldato.players.palyer.controller.adapter;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

/**
 * ItemBridgeAdapter that reports clicks, focus changes and binds of its rows with their item and
 * position.
 */
public abstract class MyItemBridgeAdapter extends ItemBridgeAdapter {

    public MyItemBridgeAdapter(ObjectAdapter adapter) {
        super(adapter);
    }

    public abstract OnItemViewClickedListener getOnItemViewClickedListener();

    public abstract OnViewBindListener getOnViewBindListener();

    /**
     * The default null means focus changes are not reported.
     */
    public OnItemFocusChangedListener getOnItemFocusChangedListener() {
        return null;
    }

    @Override
    protected void onCreate(final ViewHolder viewHolder) {
        super.onCreate(viewHolder);
        // Listeners are attached once per created holder, but the listener getters are called when
        // the event fires, so a subclass can swap listeners without rebinding. The item and
        // position are also read at event time, so they follow the holder's current binding.
        final View itemView = viewHolder.itemView;
        itemView.setOnClickListener(v -> {
            OnItemViewClickedListener listener = getOnItemViewClickedListener();
            if (listener != null) {
                // getAdapterPosition can be -1 (RecyclerView.NO_POSITION) if the holder is no
                // longer in the adapter when the click arrives.
                listener.onItemClicked(v, viewHolder.getViewHolder(), viewHolder.getItem(), viewHolder.getAdapterPosition());
            }
        });
        itemView.setOnFocusChangeListener((v, hasFocus) -> {
            OnItemFocusChangedListener listener = getOnItemFocusChangedListener();
            if (listener != null) {
                listener.onItemFocusChanged(v, viewHolder.getViewHolder(), viewHolder.getItem(), hasFocus, viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    protected void onBind(ViewHolder viewHolder) {
        // Runs after the presenter has bound the item, so the listener sees the filled view.
        super.onBind(viewHolder);
        OnViewBindListener listener = getOnViewBindListener();
        if (listener != null) {
            listener.onBind(viewHolder.itemView, viewHolder.getViewHolder(), viewHolder.getItem(), viewHolder.getAdapterPosition());
        }
    }

    public interface OnItemViewClickedListener {
        void onItemClicked(View view, Presenter.ViewHolder itemViewHolder, Object item, int position);
    }

    public interface OnItemFocusChangedListener {
        void onItemFocusChanged(View view, Presenter.ViewHolder itemViewHolder, Object item, boolean hasFocus, int position);
    }

    public interface OnViewBindListener {
        void onBind(View view, Presenter.ViewHolder itemViewHolder, Object item, int position);
    }
}
