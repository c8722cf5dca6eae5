/*
 * Adapter base that acts as the focus, click and long-click listener for item views. It forwards
 * each event, with the ViewHolder containing the view, to registered listeners. Subclasses call
 * observeFocusAndClickEvent or observeLongClickEvent on views while binding. Each callback climbs
 * to the enclosing RecyclerView, finds the holder, and passes through the overridable onItem
 * methods to the dispatch methods. Focus and click go to one VOnAdapterListener; long clicks go to
 * a separate VOnAdapterLongClickListener.
 */
package com.veldato.ui.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class VBaseAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements View.OnFocusChangeListener,
        View.OnClickListener, View.OnLongClickListener {

    private VOnAdapterListener mAdapterListener;
    private VOnAdapterLongClickListener mLongClickListener;

    /**
     * Returns the view itself if it is a RecyclerView. Otherwise it recurses up the parents,
     * returning null for a null view or when the chain reaches a parent that is not a View.
     */
    public final RecyclerView getParentRecyclerView(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        } else {
            if (v != null) {
                if (v.getParent() instanceof View) {
                    return getParentRecyclerView((View) v.getParent());
                }
            }
        }
        return null;
    }

    public void observeFocusAndClickEvent(View v) {
        observeFocusAndClickEvent(v, true, true);
    }

    public void observeLongClickEvent(View v) {
        if (v == null) {
            return;
        }
        v.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        RecyclerView rv = getParentRecyclerView(v);
        if (rv != null) {
            // If no holder contains the view, the event is dropped.
            RecyclerView.ViewHolder viewHolder = rv.findContainingViewHolder(v);
            if (viewHolder != null) {
                onItemClicked(viewHolder, v);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        RecyclerView rv = getParentRecyclerView(v);
        if (rv != null) {
            RecyclerView.ViewHolder viewHolder = rv.findContainingViewHolder(v);
            if (viewHolder != null) {
                onItemFocusChange(viewHolder, v, hasFocus);
            }
        }
    }

    /**
     * Overridable step before dispatch; an override that skips super leaves the listener
     * unnotified.
     */
    public void onItemClicked(RecyclerView.ViewHolder viewHolder, View view) {
        dispatchItemClicked(viewHolder, view);
    }

    @Override
    public boolean onLongClick(View v) {
        RecyclerView rv = getParentRecyclerView(v);
        if (rv != null) {
            RecyclerView.ViewHolder viewHolder = rv.findContainingViewHolder(v);
            if (viewHolder != null) {
                return onItemLongClicked(viewHolder, v);
            }
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, View view, boolean hasFocus) {
        dispatchFocusChange(viewHolder, view, hasFocus);
    }

    public boolean onItemLongClicked(RecyclerView.ViewHolder viewHolder, View view) {
        return dispatchItemLongClicked(viewHolder, view);
    }

    private void dispatchFocusChange(RecyclerView.ViewHolder viewHolder, View view, boolean on) {
        if (mAdapterListener != null) {
            mAdapterListener.onItemFocusChange(viewHolder, view, on);
        }
    }

    private void dispatchItemClicked(RecyclerView.ViewHolder viewHolder, View view) {
        if (mAdapterListener != null) {
            mAdapterListener.onItemClicked(viewHolder, view);
        }
    }

    /**
     * Without a long-click listener the event is not consumed.
     */
    private boolean dispatchItemLongClicked(RecyclerView.ViewHolder viewHolder, View view) {
        if (mLongClickListener != null) {
            return mLongClickListener.onItemLongClicked(viewHolder, view);
        }
        return false;
    }

    public void setAdapterListener(VOnAdapterListener listener) {
        mAdapterListener = listener;
    }

    public void setAdapterLongListener(VOnAdapterLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void observeFocusAndClickEvent(View v, boolean focus, boolean click) {
        if (v == null) {
            return;
        }
        // The view becomes focusable even when neither listener is attached.
        v.setFocusable(true);
        if (focus) {
            v.setOnFocusChangeListener(this);
        }
        if (click) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes whenever it moves.
        return position;
    }
}
