/*
 * ViewHolder that can inflate its own item layout and offers a typed findViewById over itemView.
 */
package com.veldato.ui.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TvViewHolder extends RecyclerView.ViewHolder {


    public TvViewHolder(Context ctx, int layoutId) {
        // Inflated with no parent, so layout params from the layout's root are not applied.
        this(LayoutInflater.from(ctx).inflate(layoutId, null, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }

    public TvViewHolder(View itemView) {
        super(itemView);
    }

    public TvViewHolder(View itemView, int width, int height) {
        super(itemView);
        // Overrides the item's layout params with the given width and height.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
    }

}
