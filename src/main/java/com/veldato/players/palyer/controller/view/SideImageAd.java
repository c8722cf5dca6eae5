/*
 * Overlays image ads on a full-size frame, each pinned to one of nine anchor spots given by
 * AD_POSITION. For each ad, addPositionAd maps the spot to a horizontal and a vertical gravity,
 * createView builds a frame holding the image and a small label, and LoadingIv fills the image
 * through Glide. Each countdown timer a frame hands back is kept in countDownTimerList, so pause
 * and resume reach every live timer, and a timer leaves the list once it finishes.
 * setPositionAdSize later switches each frame between its first measured size and half of it.
 */
package com.veldato.players.palyer.controller.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.controller.util.CountDownTimerSupport;
import com.veldato.players.palyer.core.model.AdModel;
import com.veldato.players.palyer.core.utils.StringUtils;

import java.util.ArrayList;

public class SideImageAd extends FrameLayout {
    private static String TAG = SideImageAd.class.getSimpleName();

    public enum AD_POSITION {
        LEFT_TOP,
        MID_TOP,
        RIGHT_TOP,
        LEFT_MID,
        MID_MID,
        RIGHT_MID,
        LEFT_BOTTOM,
        MID_BOTTOM,
        RIGHT_BOTTOM
    }

    /**
     * Every ad frame created so far, in the order added; setPositionAdSize walks this list, and
     * nothing in this class removes entries.
     */
    public ArrayList<TimeCounterFrameLayout> adViews = new ArrayList<>();

    /**
     * Timers still running: entries are added in createView and dropped in the onFinish callback,
     * so pause and resume only touch unfinished timers.
     */
    public ArrayList<CountDownTimerSupport> countDownTimerList = new ArrayList<>();

    //倒计时
    private CountDownTimerSupport videoTimer;
    /**
     * Kept for Glide loads and for building the ad child views.
     */
    private Context context;

    public SideImageAd(Context context) {
        this(context, null);
    }

    public SideImageAd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideImageAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The container asks to fill its parent, so gravity-based placement spans the whole area
        // it overlays.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
    }

    /**
     * 加载图片
     */
    private void LoadingIv(String url, ImageView imageView) {
        // A null view means createView built nothing because the ad model was null, so there is
        // nothing to load.
        if (imageView == null) return;
        // An empty url hides only the frame of the one ad being added.
        if (StringUtils.isNotEmpty(url))
            Glide.with(context).load(url).into(imageView);
        else ((View) imageView.getParent()).setVisibility(View.GONE);
    }

    /**
     * 添加广告
     */
    private void addAdView(final AdModel adModel, int hgravity, int vgravity) {
        ImageView view = createView(adModel, hgravity, vgravity);
        // A null model passes a null url, but createView has then returned null, so LoadingIv
        // stops at its null check.
        LoadingIv(adModel == null ? null : adModel.getAdUrl(), view);
    }

    /**
     * Returns the image view inside the new frame, or null when adModel is null; in that case no
     * frame, timer or view is added.
     */
    private ImageView createView(AdModel adModel, int hgravity, int vgravity) {
        ImageView view = null;
        if (adModel != null) {
            TimeCounterFrameLayout frameLayout = new TimeCounterFrameLayout(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Combines the two axes into one gravity. For example, RIGHT_BOTTOM gives END |
            // BOTTOM, which places the frame in the container's bottom-right corner.
            layoutParams.gravity = hgravity | vgravity;
            CountDownTimerSupport downTimerSupport = frameLayout.initTimeCounter(adModel);

            frameLayout.setOnCountdownCallback(new TimeCounterFrameLayout.OnCountdownCallback() {
                @Override
                public void onTimeCountDown(CountDownTimerSupport countDownTimerSupport, int countDown) {

                }

                @Override
                public void onFinish(CountDownTimerSupport countDownTimerSupport) {
                    // Removing the finished timer keeps later pause and resume loops from reaching
                    // it, and destroy then releases it.
                    if (countDownTimerSupport != null) {
                        countDownTimerList.remove(countDownTimerSupport);
                        countDownTimerSupport.destroy();
                    }

                }
            });

            // Only a non-null timer is tracked; when initTimeCounter returns null, the ad is still
            // shown but pause and resume skip it.
            if (downTimerSupport != null) {
                countDownTimerList.add(downTimerSupport);
            }
            frameLayout.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            view = new ImageView(context);
            view.setLayoutParams(layoutParams1);


            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The label sits in the frame's bottom-start corner over the image, because it is
            // added after the image and later children draw on top.
            layoutParams2.gravity = Gravity.START | Gravity.BOTTOM;
            tv.setLayoutParams(layoutParams2);

            tv.setText("广告");
            tv.setBackgroundColor(Color.parseColor("#EBEBEB"));
            tv.setTextColor(Color.parseColor("#ffffff"));

            frameLayout.addView(view);
            frameLayout.addView(tv);

            addView(frameLayout);
            // Recording the frame lets setPositionAdSize resize it later.
            adViews.add(frameLayout);
        }
        return view;
    }

    /**
     * 添加对应位置的广告
     *
     * @param adPosition
     * @param adModel
     */
    public void addPositionAd(AD_POSITION adPosition, AdModel adModel) {
        // Each case passes one horizontal and one vertical gravity to addAdView; a null adModel
        // still reaches addAdView and ends with nothing added.
        switch (adPosition) {
            case LEFT_TOP:
                addAdView(adModel, Gravity.START, Gravity.TOP);
                break;
            case MID_TOP:
                addAdView(adModel, Gravity.CENTER, Gravity.TOP);
                break;
            case RIGHT_TOP:
                addAdView(adModel, Gravity.END, Gravity.TOP);
                break;
            case LEFT_MID:
                addAdView(adModel, Gravity.START, Gravity.CENTER_VERTICAL);
                break;
            case MID_MID:
                addAdView(adModel, Gravity.CENTER, Gravity.CENTER);
                break;
            case RIGHT_MID:
                addAdView(adModel, Gravity.END, Gravity.CENTER_VERTICAL);
                break;
            case LEFT_BOTTOM:
                addAdView(adModel, Gravity.START, Gravity.BOTTOM);
                break;
            case MID_BOTTOM:
                addAdView(adModel, Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM);
                break;
            case RIGHT_BOTTOM:
                addAdView(adModel, Gravity.END, Gravity.BOTTOM);
                break;
            default:
                LogUtil.d("addPositionAd:" + adPosition);
                break;
        }
    }

    /**
     * Pauses every timer still in countDownTimerList; resume below restarts the same set.
     */
    public void pause() {
        LogUtil.d(TAG + "--> pause()");
        for (CountDownTimerSupport downTimerSupport : countDownTimerList) {
            downTimerSupport.pause();
        }
    }

    public void resume() {
        LogUtil.d(TAG + "--> resume()");
        for (CountDownTimerSupport downTimerSupport : countDownTimerList) {
            downTimerSupport.resume();
        }
    }

    /**
     * 设置广告尺寸
     *
     * @param isFullScreen
     */

    public void setPositionAdSize(boolean isFullScreen) {
        for (final FrameLayout view : adViews) {
            // Posting defers the work until after the frame is laid out, so getMeasuredWidth and
            // getMeasuredHeight report real sizes.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The tag caches the first measured size only once, and later calls reuse it,
                    // so repeated non-full-screen calls halve the original size rather than
                    // halving again.
                    if (view.getTag() == null) {
                        SideImageModel sideImageModel = new SideImageModel();
                        sideImageModel.width = view.getMeasuredWidth();
                        sideImageModel.height = view.getMeasuredHeight();
                        view.setTag(sideImageModel);
                        LogUtil.d(TAG + "--> new view.getTag():  Width：" + sideImageModel.width + ",newHeight" + sideImageModel.height + ",isFull" + isFullScreen);
                    }

                    if (isFullScreen) {
                        if (view.getTag() != null) {
                            SideImageModel sideImageModel = (SideImageModel) view.getTag();
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            // Full screen restores the size recorded on the first call.
                            layoutParams.width = sideImageModel.width;
                            layoutParams.height = sideImageModel.height;
                            view.setLayoutParams(layoutParams);
                            LogUtil.d(TAG + "--> isFullScreen:  Width：" + layoutParams.width + ",newHeight" + layoutParams.height + ",isFull" + isFullScreen);
                        }
                    } else {
                        if (view.getTag() != null) {
                            SideImageModel sideImageModel = (SideImageModel) view.getTag();
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            // Integer division halves the cached size. For example, a 300 x 201
                            // frame becomes 150 x 100.
                            layoutParams.width = sideImageModel.width / (int) 2;
                            layoutParams.height = sideImageModel.height / (int) 2;
                            view.setLayoutParams(layoutParams);
                            LogUtil.d(TAG + "--> isFullScreen no :  Width：" + layoutParams.width + ",newHeight" + layoutParams.height + ",isFull" + isFullScreen);
                        }
                    }
                }
            });

        }
    }
}
