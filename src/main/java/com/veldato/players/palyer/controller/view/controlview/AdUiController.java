/*
 * Shows the countdown for a loading ad. It uses the layout from getLayout and, in init, looks up
 * the ad container and the countdown text view by id. Each onAdCountdown call makes the container
 * visible and writes the remaining number into the text view. showBuffer and setState have empty
 * bodies, so buffering and state changes leave this view as it is.
 */
package com.veldato.players.palyer.controller.view.controlview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldato.players.R;
import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.core.listener.OnAdCountdownListener;

/**
 * 广告UiCotroller 广告倒计时
 */
public class AdUiController extends UiController implements OnAdCountdownListener {
    public LinearLayout llAdView;
    public TextView tvAdTimeCountdownTips;

    public static final String TAG = AdUiController.class.getSimpleName();

    public AdUiController(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_loading_ad_uicontroller;
    }

    @Override
    public void init() {
        super.init();
        llAdView = findViewById(R.id.llAdView);
        tvAdTimeCountdownTips = findViewById(R.id.tvAdTimeCountdownTips);
    }

    @Override
    public void showBuffer() {

    }

    @Override
    public void setState(int state) {

    }

    /**
     * 广告倒计时
     */

    @SuppressLint("SetTextI18n")
    @Override
    public void onAdCountdown(int time) {
        LogUtil.i(TAG + "--> onAdCountdown" + time);
        // The views are null until init has run, so these checks keep an early countdown callback
        // from throwing.
        if (llAdView != null) {
            llAdView.setVisibility(VISIBLE);
        }
        if (tvAdTimeCountdownTips != null) {
            // time + "" gives the bare decimal text, for example 5 becomes "5", with no unit
            // added.
            tvAdTimeCountdownTips.setText(time + "");
        }
    }

}
