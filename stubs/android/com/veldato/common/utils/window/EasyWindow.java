// Replacement for the EasyWindow floating-window library (not served), in the package where the app keeps its
// helpers (WindowLayout, View*Wrapper). Only the members the app calls: the content view sits in a WindowLayout
// added to the Activity's (or, for an Application, the overlay) WindowManager; show() places it by gravity,
// showAsDropDown() next to an anchor view; it cancels itself after the duration.
package com.veldato.common.utils.window;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

@SuppressWarnings("unchecked")
public class EasyWindow<X extends EasyWindow<?>> {

    private static final String TAG = "EasyWindow";

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cancelTask = this::cancel;
    private WindowLayout decorView;
    private int duration;
    private boolean showing;

    /**
     * Nothing here follows the Activity's lifecycle, unlike EasyWindow, which recycles the window
     * when its Activity is destroyed; the caller has to cancel() or recycle() it before then.
     */
    public EasyWindow(Activity activity) {
        this.context = activity;
        this.windowManager = activity.getWindowManager();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        init();
    }

    public EasyWindow(Application application) {
        this.context = application;
        this.windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        init();
    }

    private void init() {
        decorView = new WindowLayout(context);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    public Context getContext() {
        return context;
    }

    public X setContentView(int layoutId) {
        return setContentView(LayoutInflater.from(context).inflate(layoutId, decorView, false));
    }

    public X setContentView(View view) {
        decorView.removeAllViews();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if (lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        decorView.addView(view);
        return (X) this;
    }

    public View getContentView() {
        return decorView.getChildCount() > 0 ? decorView.getChildAt(0) : null;
    }

    /** How long the window stays shown after show(), in ms; 0 keeps it until cancel(). */
    public X setDuration(int duration) {
        this.duration = duration;
        if (showing) {
            handler.removeCallbacks(cancelTask);
            if (duration > 0) {
                handler.postDelayed(cancelTask, duration);
            }
        }
        return (X) this;
    }

    public X setAnimStyle(int id) {
        params.windowAnimations = id;
        return (X) this;
    }

    public X setGravity(int gravity) {
        params.gravity = gravity;
        return (X) this;
    }

    public X setXOffset(int px) {
        params.x = px;
        return (X) this;
    }

    public X setYOffset(int px) {
        params.y = px;
        return (X) this;
    }

    public <V extends View> V findViewById(int id) {
        return decorView.findViewById(id);
    }

    public X setText(int viewId, CharSequence text) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return (X) this;
    }

    /** Sets the text and colours (and bolds) every occurrence of each config's text in it. */
    public X setTextWithSpan(int viewId, String text, List<SpanConfig> configs) {
        String source = text == null ? "" : text;
        SpannableString spannable = new SpannableString(source);
        if (configs != null) {
            for (SpanConfig config : configs) {
                if (config == null || config.text == null || config.text.isEmpty()) {
                    continue;
                }
                int start = source.indexOf(config.text);
                while (start >= 0) {
                    int end = start + config.text.length();
                    if (config.color != null && !config.color.isEmpty()) {
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(config.color)), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (config.bold) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    start = source.indexOf(config.text, end);
                }
            }
        }
        return setText(viewId, spannable);
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (decorView.getChildCount() == 0) {
            throw new IllegalArgumentException("WindowParams and view cannot be empty");
        }
        try {
            if (showing) {
                windowManager.updateViewLayout(decorView, params);
            } else {
                windowManager.addView(decorView, params);
                showing = true;
            }
        } catch (RuntimeException e) {
            // No window token (the Activity is gone) or no overlay permission: nothing is shown.
            Log.w(TAG, "show failed: " + e);
            return;
        }
        handler.removeCallbacks(cancelTask);
        if (duration > 0) {
            handler.postDelayed(cancelTask, duration);
        }
    }

    /**
     * Shows the window beside anchor: showGravity says on which side (TOP above, BOTTOM below, LEFT/START, RIGHT/END),
     * then the offsets move it.
     */
    public void showAsDropDown(View anchor, int showGravity, int xOff, int yOff) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        decorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int x = location[0];
        int y = location[1];
        int side = Gravity.getAbsoluteGravity(showGravity, anchor.getLayoutDirection());
        if ((side & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            y -= decorView.getMeasuredHeight();
        } else if ((side & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            y += anchor.getHeight();
        }
        if ((side & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            x -= decorView.getMeasuredWidth();
        } else if ((side & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            x += anchor.getWidth();
        }
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x + xOff;
        params.y = y + yOff;
        show();
    }

    public void cancel() {
        handler.removeCallbacks(cancelTask);
        if (!showing) {
            return;
        }
        showing = false;
        try {
            windowManager.removeViewImmediate(decorView);
        } catch (RuntimeException e) {
            Log.w(TAG, "cancel failed: " + e);
        }
    }

    public void recycle() {
        cancel();
        decorView.removeAllViews();
    }

    /** A piece of the text to colour: its text, colour ("#RRGGBB") and whether it is bold. */
    public static class SpanConfig {
        public final String text;
        public final String color;
        public final boolean bold;

        public SpanConfig(String text, String color, boolean bold) {
            this.text = text;
            this.color = color;
            this.bold = bold;
        }
    }

    /**
     * No view gets these listeners in this stub, unlike EasyWindow, whose setOnClickListener,
     * setOnLongClickListener and setOnTouchListener attach them to a view by its id.
     */
    public interface OnClickListener<V extends View> {
        void onClick(EasyWindow<?> window, V view);
    }

    public interface OnLongClickListener<V extends View> {
        boolean onLongClick(EasyWindow<?> window, V view);
    }

    public interface OnTouchListener<V extends View> {
        boolean onTouch(EasyWindow<?> window, V view, MotionEvent event);
    }

    /**
     * Nothing calls these in this stub, unlike EasyWindow, which tells a lifecycle listener set on
     * the window when it is shown, cancelled and recycled.
     */
    public interface OnWindowLifecycle {
        default void onWindowShow(EasyWindow<?> window) {
        }

        default void onWindowCancel(EasyWindow<?> window) {
        }

        default void onWindowRecycle(EasyWindow<?> window) {
        }
    }
}
