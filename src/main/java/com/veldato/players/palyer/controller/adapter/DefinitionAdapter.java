/*
 * Shows the player's bit streams as a column of focusable buttons, one per BitStream, for
 * navigation by key and focus. onCreateViewHolder builds each Button in code with a fixed size,
 * text size and the caller's background, and forwards its key events; onBindViewHolder sets the
 * label and colours. The stream whose id equals currentBitSteamId is drawn in #00C1FF while
 * unfocused, and any focused button turns white and is scaled by ViewUtils.scaleView. A click
 * records the clicked id and hands the BitStream to the registered OnItemClickListener.
 */
package com.veldato.players.palyer.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.veldato.players.R;
import com.veldato.players.palyer.controller.util.FontDisplayUtil;
import com.veldato.players.palyer.controller.util.ViewUtils;
import com.veldato.players.palyer.core.model.BitStream;

import java.util.List;

public class DefinitionAdapter extends RecyclerView.Adapter<DefinitionAdapter.DefinitionViewHolder> {
    private List<BitStream> tvData;
    /**
     * Read at bind time and again inside each focus listener; it starts at 0, so a stream whose id
     * is 0 is highlighted until a click or the caller sets another id.
     */
    public int currentBitSteamId = 0;//当前播放的清晰度

    private Context context;

    private int backgroundDrawableId; //button背景

    private OnItemClickListener onItemClickListener;

    private OnKeyListener onKeyListener;

    public DefinitionAdapter(List<BitStream> tvData, Context context, int backgroundDrawableId) {
        this.tvData = tvData;
        this.context = context;
        this.backgroundDrawableId = backgroundDrawableId;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception, so onBindViewHolder is only reached
        // when tvData is non-null.
        return tvData != null ? tvData.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    @Override
    public void onBindViewHolder(DefinitionViewHolder holder, int position) {
        if(position > getItemCount()) {
            holder.itemView.setVisibility(View.GONE);
        }

        Button view = (Button) holder.itemView;
        // The focus and click listeners below capture this bitStream and are replaced on every
        // bind, so a recycled button always reacts for the item it currently shows.
        BitStream bitStream = tvData.get(position);
        if (currentBitSteamId == bitStream.getBitStreamId()) {
            view.setTextColor(Color.parseColor("#00C1FF"));
        } else {
            view.setTextColor(context.getResources().getColor(R.color.white));
        }
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ViewUtils.scaleView(view, hasFocus);
                Button textView = (Button) view;
                if (hasFocus) {
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    // On focus loss the colour is recomputed from currentBitSteamId as it is at
                    // that moment, so a row reflects a click made on another row once it next
                    // loses focus.
                    if (currentBitSteamId == bitStream.getBitStreamId()) {
                        textView.setTextColor(Color.parseColor("#00C1FF"));
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.white));
                    }
                }
            }
        });
        view.setText(bitStream.getBitStreamName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current id changes only when a listener is registered, and no rebind is
                // requested here, so other visible rows keep their colours until they are rebound
                // or lose focus.
                if (onItemClickListener != null) {
                    currentBitSteamId = bitStream.getBitStreamId();
                    onItemClickListener.onClick(view, bitStream);
                }
            }
        });
    }


    @Override
    public DefinitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Button textView = new Button(parent.getContext());

        textView.setTextColor(parent.getResources().getColor(R.color.white));
        // 324 by 90 dp converted to pixels for the current display; the text size of 43 set below
        // is in scaled pixels.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                FontDisplayUtil.dip2px(parent.getContext(), 324f), FontDisplayUtil.dip2px(parent.getContext(), 90f));
        textView.setLayoutParams(marginLayoutParams);

        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);

        // Installed once per created view; the adapter's onKeyListener is read at event time, and
        // returning false lets the Button's default key handling, such as focus movement, still
        // run.
        textView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (onKeyListener != null) {
                    onKeyListener.onKey(v, keyCode, event);
                }
                return false;
            }
        });

        textView.setTextSize(43f);

        textView.setBackgroundResource(backgroundDrawableId);

        return new DefinitionViewHolder(textView);
    }


    public class DefinitionViewHolder extends RecyclerView.ViewHolder {
        public DefinitionViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, BitStream bitStream);
    }

    public interface OnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event);
    }
}
