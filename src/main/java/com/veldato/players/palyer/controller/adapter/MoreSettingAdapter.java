/*
 * Shows a list of MoreSettingModel entries as focusable buttons built in code, one per model.
 * onCreateViewHolder fixes the size, text size and background; onBindViewHolder writes the label,
 * tags the button with its position and installs key, focus and click listeners. Entries of type
 * COLLECT get their label rewritten from their status on every bind, so a changed status shows the
 * matching label after a rebind. Clicks and key events go to the listeners registered through the
 * two setters.
 */
package com.veldato.players.palyer.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.veldato.players.R;
import com.veldato.players.palyer.controller.model.MoreSettingModel;
import com.veldato.players.palyer.controller.util.FontDisplayUtil;

import java.util.ArrayList;

public class MoreSettingAdapter extends RecyclerView.Adapter<MoreSettingAdapter.MoreSettingViewHolder> {
    private ArrayList<MoreSettingModel> datas;

    private final Context context;

    private int backgroundDrawableId; //button背景

    private OnItemClickListener onItemClickListener;

    private OnKeyListener onKeyListener;
    public int selectPosition = 0;

    public MoreSettingAdapter(ArrayList<MoreSettingModel> datas, Context context, int backgroundDrawableId) {
        this.datas = datas;
        this.context = context;
        this.backgroundDrawableId = backgroundDrawableId;
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    @Override
    public void onBindViewHolder(MoreSettingViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if(position > getItemCount()) {
            holder.itemView.setVisibility(View.GONE);
        }

        final MoreSettingModel model = datas.get(position);
        Button v = (Button) holder.itemView;
        // Stores the adapter position on the view, so code that receives this view in a key or
        // click callback can read the row back with getTag.
        v.setTag(position);
        // Replaced on every bind; the event is passed on and false is returned, so the Button's
        // default key handling, such as focus movement, still runs.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (onKeyListener != null) {
                    onKeyListener.onKey(view, keyCode, event);
                }
                return false;
            }
        });
        // The label is written into the model itself: status 1 selects the first string and any
        // other status the second, so a caller that changes status and rebinds the row sees the
        // other label.
        if (model.getType() == MoreSettingModel.MoreType.COLLECT) {
            if (model.getStatus() == 1) {
                model.setSettingName("取消收藏");
            } else {
                model.setSettingName("收藏");
            }
        }
        v.setText(model.getSettingName());
        // Focus keeps the text white in either state, and no scaling is applied to these buttons.
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Button textView = (Button) view;
                if (hasFocus) {
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The model is read from datas at click time, using the position captured when
                    // this row was bound.
                    onItemClickListener.onClick(view, datas.get(position));
                }
            }
        });

    }


    @Override
    public MoreSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Button textView = new Button(parent.getContext());

        textView.setTextColor(parent.getResources().getColor(R.color.white));
        // 324 by 90 dp converted to pixels for the current display; the text size of 43 set below
        // is in scaled pixels.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                FontDisplayUtil.dip2px(parent.getContext(), 324f), FontDisplayUtil.dip2px(parent.getContext(), 90f));
        textView.setLayoutParams(marginLayoutParams);

        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);

        textView.setTextSize(43f);

        textView.setBackgroundResource(backgroundDrawableId);


        return new MoreSettingViewHolder(textView);
    }

    public class MoreSettingViewHolder extends RecyclerView.ViewHolder {
        public MoreSettingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, MoreSettingModel model);
    }

    public interface OnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event);
    }

}
