/*
 * Lays out episodes as one inflated item per EpisodeInfo, holding a number, an optional corner
 * image loaded through Glide and a playing indicator. selectIndex holds the episode number, not
 * the list position, of the episode treated as playing, and it starts at 1. Bind, focus and click
 * all compare that number with the row's episode: the playing row gets the highlight colour and an
 * animated indicator that swaps to a focus variant while focused, and clicking it only shows a
 * short toast. Clicking any other row moves selectIndex there and reports the episode.
 */
package com.veldato.players.palyer.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veldato.common.utilcode.util.ToastUtils;
import com.veldato.players.R;
import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.controller.util.ViewUtils;
import com.veldato.players.palyer.core.model.EpisodeInfo;

import java.util.List;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.SelectionViewHolder> {
    private List<EpisodeInfo> tvData;

    private final Context context;
    private OnItemClickListener onItemClickListener;

    private OnKeyListener onKeyListener;
    /**
     * Compared with getEpisodeNum rather than with adapter positions, so episode 5 stays marked
     * even if it sits at index 0 of the list.
     */
    public int selectIndex = 1;


    public SelectionAdapter(List<EpisodeInfo> tvData, Context context) {
        this.tvData = tvData;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return tvData != null ? tvData.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    @Override
    public void onBindViewHolder(SelectionViewHolder holder, int position) {
        if(position > getItemCount()) {
            holder.itemView.setVisibility(View.GONE);
        }

        final EpisodeInfo episode = tvData.get(position);
        final TextView episodeText = holder.episodeText;

        // Each time the indicator is shown, the animation is stopped, reset to frame 0 and
        // started, so every rebind restarts it from its first frame.
        if (selectIndex == episode.getEpisodeNum()) {
            episodeText.setTextColor(Color.parseColor("#00C1FF"));
            holder.playingImage.setVisibility(View.VISIBLE);
            holder.playingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.anim_video_episode_content_playing));
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.playingImage.getDrawable();
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            animationDrawable.start();
        }else {
            // Needed for recycled holders: a view that last showed the playing episode would
            // otherwise keep its indicator and highlight colour.
            holder.playingImage.setVisibility(View.GONE);
            episodeText.setTextColor(context.getResources().getColor(R.color.white));
        }

        LogUtil.i("selectIndex", "selectIndex:" + selectIndex);
        //处理焦点
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Every row is scaled on focus change, but only the playing row changes colour and
                // indicator; other rows keep the white text set at bind.
                ViewUtils.scaleView(v, hasFocus);
                if (episode != null) {
                    if (hasFocus) {
                        if (selectIndex == episode.getEpisodeNum()) {//是当前播放的剧集
                            episodeText.setTextColor(context.getResources().getColor(R.color.white));
                            // A new drawable replaces the old one, so it is restarted from frame 0
                            // in the same way as at bind.
                            holder.playingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.anim_video_episode_content_playing_focus));
                            AnimationDrawable animationDrawable = (AnimationDrawable) holder.playingImage.getDrawable();
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                            animationDrawable.start();
                        }
                    } else {
                        // On focus loss the playing row returns to the unfocused animation and the
                        // highlight colour, matching its state after bind.
                        if (selectIndex == episode.getEpisodeNum()) {//是当前播放的剧集
                            holder.playingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.anim_video_episode_content_playing));
                            AnimationDrawable animationDrawable = (AnimationDrawable) holder.playingImage.getDrawable();
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                            animationDrawable.start();
                            episodeText.setTextColor(Color.parseColor("#00C1FF"));
                        }
                    }
                }
            }
        });

        // 将按键事件转发给外部监听
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (onKeyListener != null) {
                    onKeyListener.onKey(v, keyCode, event);
                }
                return false;
            }
        });

        // Clearing any pending Glide request and the current drawable first stops a recycled view
        // from showing the previous episode's corner image, or a late load landing on this row; an
        // empty or null URL leaves the image blank.
        Glide.with(context).clear(holder.cornerImage);
        holder.cornerImage.setImageResource(0);
        if (!TextUtils.isEmpty(episode.getCornerUrl())) {
            Glide.with(context).load(episode.getCornerUrl()).into(holder.cornerImage);
        }

        episodeText.setText(String.valueOf(episode.getEpisodeNum()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the episode already marked as playing only shows a toast and never
                // reaches the listener.
                if (selectIndex == episode.getEpisodeNum()) {//是当前播放的剧集
                    ToastUtils.showShort("正在为您播放该视频");
                    return;
                }
                // selectIndex changes only when a listener exists, and no rebind is requested
                // here, so the previously playing row keeps its indicator until it is rebound.
                if (onItemClickListener != null) {
                    selectIndex = episode.getEpisodeNum();
                    onItemClickListener.onClick(v, episode);
                }
            }
        });
    }

    @Override
    public SelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the parent for layout parameters but not attached, since RecyclerView
        // attaches item views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_episode, parent, false);

        return new SelectionViewHolder(view);
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {
        public TextView episodeText;
        public ImageView cornerImage;
        public ImageView playingImage;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            // The three child views are looked up once per holder, so each bind reuses these
            // references instead of searching the layout again.
            episodeText = (TextView) itemView.findViewById(R.id.bt_episode);
            cornerImage = (ImageView) itemView.findViewById(R.id.ivConner);
            playingImage = (ImageView) itemView.findViewById(R.id.ivPlaying);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, EpisodeInfo episode);
    }

    public interface OnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event);
    }
}
