/*
 * Shows the content an ad jumps to full screen, with a tip telling the user to press Back to close
 * it. launch packs the Ad into the intent under AD_KEY. onCreate reads it back and, based on
 * jumpType, adds an image view, a video surface or a JavaScript-enabled web view to a frame
 * layout, then lays the tip over it. For video, surfaceCreated sets up a MediaPlayer that starts
 * once prepared and closes the activity when playback completes. onDestroy releases the player and
 * the web view if they were created.
 */
package com.veldato.ralnono.ad.manager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldato.ralnono.ad.manager.contract.data.Ad;

import java.io.IOException;

import adlog.Logger;

import ad.AdManager;

import playback.MediaSource;

import app.device.DisplayUtilsKt;

public class AdJumpActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public MediaPlayer mediaPlayer;
	public Ad ad;
	public WebView webView;
	public FrameLayout container;

	/**
	 * Logs the ad, then starts the activity. If the start fails, the exception is logged instead
	 * of thrown.
	 */
	public static void launch(Context context, Ad ad) {
		Logger.info("jump ad content: " + ad);
		Intent intent = new Intent(context, AdJumpActivity.class);
		intent.putExtra("AD_KEY", ad);
		// A context that is not an Activity has no task to join, so Android requires
		// FLAG_ACTIVITY_NEW_TASK to start an activity from it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.error("广告跳转失败:" + e.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Ad must be present under AD_KEY, because its fields are read below without a null
		// check.
		ad = (Ad) getIntent().getParcelableExtra("AD_KEY");
		container = new FrameLayout(this);
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A jumpType other than Image, Video or Web, including null, adds no content view, so only
		// the close tip is shown.
		if (ad.jumpType == MediaSource.Image) {
			ImageView imageView = new ImageView(this);
			container.addView(imageView, vlp);
			AdManager.loadImage(imageView, ad.jumpUrl);
		} else if (ad.jumpType == MediaSource.Video) {
			SurfaceView surfaceView = new SurfaceView(this);
			// Playback is not started here. It begins in surfaceCreated, once the surface exists.
			surfaceView.getHolder().addCallback(this);
			container.addView(surfaceView, vlp);
		} else if (ad.jumpType == MediaSource.Web) {
			webView = new WebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			container.addView(webView, vlp);
			webView.loadUrl(ad.jumpUrl);
		}
		// The tip is added after the content view so that the FrameLayout draws it on top.
		addCloseTip();
		setContentView(container, vlp);
	}

	/**
	 * Builds a label anchored bottom-left and raised above the bottom edge, with a translucent
	 * dark background that is rounded only on its right-hand corners.
	 */
	public final void addCloseTip() {
		int padding = DisplayUtilsKt.dpToPx(this, 16.0F);
		int hPadding = DisplayUtilsKt.dpToPx(this, 48.0F);
		//底栏距离底部间距
		int margin = DisplayUtilsKt.dpToPx(this, 142.0F);
		int textSide = DisplayUtilsKt.dpToPx(this, 32.0F);
		int radius = DisplayUtilsKt.dpToPx(this, 38.0F);
		//背景色 B3 = 70% 不透明度
		int bgColor = Color.parseColor("#B3141515");
		// 创建圆角矩形
		PaintDrawable drawable = new PaintDrawable(bgColor);
		// setCornerRadii takes x/y radius pairs for top-left, top-right, bottom-right and
		// bottom-left. The zero pairs keep the left corners square, so the label sits flush
		// against the left edge.
		float[] cornerRadius = new float[8];
		cornerRadius[0] = 0;
		cornerRadius[1] = 0;
		cornerRadius[2] = radius; // 右上角
		cornerRadius[3] = radius;
		cornerRadius[4] = radius; // 右下角
		cornerRadius[5] = radius;
		cornerRadius[6] = 0; // 左下角
		cornerRadius[7] = 0;
		drawable.setCornerRadii(cornerRadius);
		//文案颜色80 white
		int textColor = Color.parseColor("#CCFFFFFF");
		TextView textView = new TextView(this);
		// The size is already converted from dp to pixels, so it is applied in PX units to avoid
		// scaling it a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSide);
		textView.setTextColor(textColor);
		textView.setText("按【返回】键关闭广告");
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(hPadding, padding, hPadding, padding);
		textView.setBackgroundDrawable(drawable);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
		lp.bottomMargin = margin;
		container.addView(textView, lp);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface can be created again, so an existing player is reset and reused instead of
		// being allocated a second time.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setSurface(holder.getSurface());
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(this, Uri.parse(ad.jumpUrl));
			// Preparation runs asynchronously, and onPrepared starts playback when it finishes.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		finish();
	}


	/**
	 * Returning true marks the error as handled, so the completion listener is not called.
	 * Returning false after the toast lets MediaPlayer call onCompletion, which finishes the
	 * activity.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		// ignore (0, 0) and -38 errors
		if (what == 0 && extra == 0) {
			return true;
		}
		if (what == -38) {
			return true;
		}
		Toast.makeText(this, "播放错误", Toast.LENGTH_SHORT).show();
		return false;
	}
}
