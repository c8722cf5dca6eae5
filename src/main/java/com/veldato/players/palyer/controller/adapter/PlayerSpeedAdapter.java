/*
 * Offers playback speeds from a float array as focusable buttons, each labelled with the speed
 * followed by X. The selected speed is kept as the label string selectSpeed, and each row decides
 * whether it is current by comparing its own button text with that string, which drives the
 * highlight colour at bind time and on focus loss. A click stores the new label, rebinds every row
 * so only the new speed is highlighted, then passes the float to the OnItemClickListener. Key
 * events are forwarded without being consumed.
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

public class PlayerSpeedAdapter extends RecyclerView.Adapter<PlayerSpeedAdapter.PlayerSpeedViewHolder> {
    private float[] speeds;
    /**
     * Must equal a label exactly as built in onBindViewHolder: 1.0f gives 1.0X, so a speed of one
     * written as 1X would never match any row.
     */
    public String selectSpeed = "1.0X";//播放倍速
    /**
     * Updated only when the current row loses focus, from the tag set at bind; a click alone
     * leaves it unchanged.
     */
    public int selectPosition = 0;//选择的倍速索引位置


    private Context context;
    private int backgroundDrawableId; //button背景

    private OnItemClickListener onItemClickListener;

    private OnKeyListener onKeyListener;

    /**
     * A string comparison, not a numeric one: 1.25f is labelled 1.25X and matches only a
     * selectSpeed of exactly 1.25X.
     */
    private boolean isCurrentSpeed(String speed) {
        return String.valueOf(selectSpeed).contentEquals(speed);
    }

    public PlayerSpeedAdapter(float[] speeds, Context context, int backgroundDrawableId) {
        this.speeds = speeds;
        this.context = context;
        this.backgroundDrawableId = backgroundDrawableId;
    }

    @Override
    public int getItemCount() {
        return speeds != null ? speeds.length : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    @Override
    public void onBindViewHolder(PlayerSpeedViewHolder holder, final int position) {
        if(position > getItemCount()) {
            holder.itemView.setVisibility(View.GONE);
        }

        Button view = (Button) holder.itemView;
        // Keeps the adapter position on the view so the focus listener can set selectPosition from
        // it.
        view.setTag(position);

        // String.valueOf on a float always keeps a decimal part, e.g. 0.5f gives 0.5X and 2f gives
        // 2.0X.
        view.setText(String.valueOf(speeds[position]) + "X");
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (onKeyListener != null) {
                    onKeyListener.onKey(v, keyCode, event);
                }
                return false;
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ViewUtils.scaleView(view, hasFocus);
                Button textView = (Button) view;

                if(hasFocus) {
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    // Uses the text the button shows now rather than speeds[position], so the
                    // match always follows the current label.
                    if (isCurrentSpeed(textView.getText().toString())) {
                        int position = (Integer) textView.getTag();
                        selectPosition = position;
                        textView.setTextColor(Color.parseColor("#00C1FF"));
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.white));
                    }
                }
            }
        });
        // Initial colour for the bound row, using the same label comparison as the focus listener.
        if (isCurrentSpeed(view.getText().toString())) {
            view.setTextColor(Color.parseColor("#00C1FF"));
        } else {
            view.setTextColor(context.getResources().getColor(R.color.white));
        }
        //设置点击监听事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the listener check, so the selection moves even with no listener
                // registered; notifyDataSetChanged then rebinds all rows, repainting both the old
                // and the new current speed.
                selectSpeed = String.valueOf(speeds[position]) + "X";
                notifyDataSetChanged();//更新界面
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(view, speeds[position]);
                }
            }
        });

    }


    @Override
    public PlayerSpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Button textView = new Button(parent.getContext());
        textView.setTextColor(parent.getResources().getColor(R.color.white));
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                FontDisplayUtil.dip2px(parent.getContext(), 324f), FontDisplayUtil.dip2px(parent.getContext(), 90f));
        textView.setLayoutParams(marginLayoutParams);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setTextSize(43f);

        textView.setBackgroundResource(backgroundDrawableId);


        return new PlayerSpeedViewHolder(textView);
    }

    public class PlayerSpeedViewHolder extends RecyclerView.ViewHolder {
        public PlayerSpeedViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, float speed);
    }

    public interface OnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event);
    }
}
