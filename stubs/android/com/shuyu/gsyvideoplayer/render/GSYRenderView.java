/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/**
 * The render view added to the player's container: a TextureView (or a SurfaceView for render type
 * SUFRACE) that reports its Surface to the listener and sizes itself by GSYVideoType's show type and
 * the video's size.
 */
public class GSYRenderView {
    private View mShowView;

    public void addView(Context context, ViewGroup textureViewContainer, int rotate,
                        IGSYSurfaceListener surfaceListener, GSYVideoView videoParams,
                        Object effectFilter, float[] transform, Object customRender, int renderMode) {
        if (GSYVideoType.getRenderType() == GSYVideoType.SUFRACE) {
            mShowView = new RenderSurfaceView(context, surfaceListener, videoParams);
        } else {
            mShowView = new RenderTextureView(context, surfaceListener, videoParams);
        }
        mShowView.setRotation(rotate);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        textureViewContainer.addView(mShowView, 0, params);
    }

    public View getShowView() {
        return mShowView;
    }

    public void requestLayout() {
        if (mShowView != null) {
            mShowView.requestLayout();
        }
    }

    public void setRotation(float rotation) {
        if (mShowView != null) {
            mShowView.setRotation(rotation);
        }
    }

    /** Size for the show type: default keeps the video's aspect inside the box, 16:9/4:3 force one, FULL fills. */
    static int[] measureForShowType(int widthMeasureSpec, int heightMeasureSpec, GSYVideoView videoParams) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int type = GSYVideoType.getShowType();
        float aspect;
        if (type == GSYVideoType.SCREEN_TYPE_16_9) {
            aspect = 16f / 9f;
        } else if (type == GSYVideoType.SCREEN_TYPE_4_3) {
            aspect = 4f / 3f;
        } else if (type == GSYVideoType.SCREEN_TYPE_DEFAULT && videoParams != null
                && videoParams.getCurrentVideoWidth() > 0 && videoParams.getCurrentVideoHeight() > 0) {
            aspect = videoParams.getCurrentVideoWidth() / (float) videoParams.getCurrentVideoHeight();
        } else {
            return new int[]{width, height};
        }
        if (width <= 0 || height <= 0) {
            return new int[]{width, height};
        }
        if (width / (float) height > aspect) {
            width = (int) (height * aspect);
        } else {
            height = (int) (width / aspect);
        }
        return new int[]{width, height};
    }

    private static final class RenderTextureView extends TextureView implements TextureView.SurfaceTextureListener {
        private final IGSYSurfaceListener listener;
        private final GSYVideoView videoParams;
        private Surface surface;

        RenderTextureView(Context context, IGSYSurfaceListener listener, GSYVideoView videoParams) {
            super(context);
            this.listener = listener;
            this.videoParams = videoParams;
            setSurfaceTextureListener(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int[] size = measureForShowType(widthMeasureSpec, heightMeasureSpec, videoParams);
            setMeasuredDimension(size[0], size[1]);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            surface = new Surface(surfaceTexture);
            listener.onSurfaceAvailable(surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            listener.onSurfaceSizeChanged(surface, width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            boolean release = listener.onSurfaceDestroyed(surface);
            surface = null;
            return release;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            listener.onSurfaceUpdated(surface);
        }
    }

    private static final class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
        private final IGSYSurfaceListener listener;
        private final GSYVideoView videoParams;

        RenderSurfaceView(Context context, IGSYSurfaceListener listener, GSYVideoView videoParams) {
            super(context);
            this.listener = listener;
            this.videoParams = videoParams;
            getHolder().addCallback(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int[] size = measureForShowType(widthMeasureSpec, heightMeasureSpec, videoParams);
            setMeasuredDimension(size[0], size[1]);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            listener.onSurfaceAvailable(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            listener.onSurfaceSizeChanged(holder.getSurface(), width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            listener.onSurfaceDestroyed(holder.getSurface());
        }
    }
}
