/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.view.Gravity;
import android.view.Surface;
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
 * SUFRACE) whose Surface, handed over while it is attached, goes to the listener, and that sizes itself
 * by GSYVideoType's show type and the video's size.
 */
public class GSYRenderView {
    private View mShowView;

    public void addView(Context context, ViewGroup textureViewContainer, int rotate,
                        IGSYSurfaceListener surfaceListener, GSYVideoView videoParams,
                        Object effectFilter, float[] transform, Object customRender, int renderMode) {
        if (GSYVideoType.getRenderType() == GSYVideoType.SUFRACE) {
            mShowView = new RenderSurfaceView(context, videoParams);
        } else {
            mShowView = new RenderTextureView(context, videoParams);
        }
        CompositorSurface compositor = new CompositorSurface(surfaceListener);
        mShowView.addOnAttachStateChangeListener(compositor);
        mShowView.addOnLayoutChangeListener(compositor);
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

    /**
     * What a device's compositor does for an attached render view: once the view has a size it hands it
     * a Surface (an ImageReader's, which both Robolectric graphics modes take as valid; no compositor
     * creates one there), then each new size; on detach the Surface is destroyed.
     */
    private static final class CompositorSurface implements View.OnAttachStateChangeListener,
            View.OnLayoutChangeListener {
        private final IGSYSurfaceListener listener;
        private ImageReader reader;
        private Surface surface;
        private int width;
        private int height;

        CompositorSurface(IGSYSurfaceListener listener) {
            this.listener = listener;
        }

        private void sized(View view) {
            int w = view.getWidth();
            int h = view.getHeight();
            if (!view.isAttachedToWindow() || w <= 0 || h <= 0 || (reader != null && w == width && h == height)) {
                return;
            }
            if (reader == null) {
                reader = ImageReader.newInstance(w, h, PixelFormat.RGBA_8888, 2);
                surface = reader.getSurface();
                listener.onSurfaceAvailable(surface);
            }
            width = w;
            height = h;
            listener.onSurfaceSizeChanged(surface, w, h);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
            sized(view);
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            sized(view);
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            if (reader == null) {
                return;
            }
            Surface gone = surface;
            surface = null;
            listener.onSurfaceDestroyed(gone);
            reader.close();
            reader = null;
        }
    }

    private static final class RenderTextureView extends TextureView {
        private final GSYVideoView videoParams;

        RenderTextureView(Context context, GSYVideoView videoParams) {
            super(context);
            this.videoParams = videoParams;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int[] size = measureForShowType(widthMeasureSpec, heightMeasureSpec, videoParams);
            setMeasuredDimension(size[0], size[1]);
        }

        /**
         * Drawn on a software canvas (the start command's PNG), a TextureView comes from its drawing
         * cache, which it takes as opaque though no frame was drawn into it, and so wipes what lies below
         * to transparent; taken as see-through, the player's black background shows instead.
         */
        @Override
        public boolean isOpaque() {
            return false;
        }
    }

    private static final class RenderSurfaceView extends SurfaceView {
        private final GSYVideoView videoParams;

        RenderSurfaceView(Context context, GSYVideoView videoParams) {
            super(context);
            this.videoParams = videoParams;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int[] size = measureForShowType(widthMeasureSpec, heightMeasureSpec, videoParams);
            setMeasuredDimension(size[0], size[1]);
        }
    }
}
