/*
 * Shows short on-screen messages. showShort, showLong and showWithSpan send text, optionally with
 * span configs, to ToastWindow; null text is shown as the literal "null". The private show
 * overloads choose between the top foreground Activity and the Application as context, and run the
 * display on the main thread, either directly or by posting it there. showCrossActivity instead
 * builds a system Toast with a custom view and keeps it in static state, so the next call can
 * cancel the previous one.
 */
package com.veldato.common.utilcode.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.veldato.common.R;
import com.veldato.common.utils.window.EasyWindow;
import com.veldato.common.utils.window.ToastWindow;

import java.util.List;

/**
 * <pre>
 *     desc  : Toast提示统一封装成全局接口
 * </pre>
 */
public final class ToastUtils {

    private static final int COLOR_DEFAULT = 0xFEFFFFFF;
    /**
     * Bound to the main Looper, so posted runnables run on the UI thread whatever thread the
     * caller used.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final String NULL = "null";
    /**
     * Written and read only by showCrossActivity, which cancels the previous toast before
     * replacing it.
     */
    private static Toast systemToast;
    @SuppressLint("StaticFieldLeak")
    private static FrameLayout customToastView;

    private static int sGravity = -1;
    private static int sXOffset = -1;
    private static int sYOffset = -1;
    private static int sBgColor = COLOR_DEFAULT;
    private static int sBgResource = -1;
    private static int sMsgColor = COLOR_DEFAULT;
    private static int sMsgTextSize = -1;

    /**
     * Throwing here, not just making the constructor private, also blocks creation through
     * reflection.
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Builds a FrameLayout holding one centred TextView. Text longer than one line is cut with an
     * ellipsis at the end. Padding is 58dp horizontally and 28dp vertically. The 30dp size is
     * converted by dp2px and set in raw pixels.
     */
    private static FrameLayout getCrossToastView(CharSequence text) {
        FrameLayout mFrameLayout = new FrameLayout(Utils.getApp());
        TextView tv = new TextView(Utils.getApp());
        tv.setText(text);
        // This id lets code find the TextView inside the returned layout.
        tv.setId(R.id.custom_toast_text);
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER;
        tv.setLayoutParams(tvParams);
        tv.setBackground(ContextCompat.getDrawable(Utils.getApp(), R.drawable.bg_toast_float));
        tv.setPadding(DensityUtil.dp2px(Utils.getApp(), 58f), DensityUtil.dp2px(Utils.getApp(), 28f), DensityUtil.dp2px(Utils.getApp(), 58f), DensityUtil.dp2px(Utils.getApp(), 28f));
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.white));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(Utils.getApp(), 30f));
        tv.setGravity(Gravity.CENTER);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        mFrameLayout.addView(tv);
        ViewGroup.LayoutParams flParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFrameLayout.setLayoutParams(flParams);
        return mFrameLayout;
    }

    private static void show(int resId, int duration) {
        // The array holds one null element, so args.length is 1 and the format branch always runs.
        // For example, a "%s" in the resource string is shown as "null".
        show(resId, duration, new Object[]{null});
    }

    /**
     * Unlike the other entry points, it does not post to the main thread, so it runs on the
     * caller's thread.
     */
    public static void showCrossActivity(CharSequence text, int duration) {
        if (systemToast != null) {
            systemToast.cancel();
        }
        customToastView = getCrossToastView(text);
        systemToast = new Toast(Utils.getApp());
        // The toast is anchored to the bottom, stretched to full width, and raised 100dp.
        systemToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, DensityUtil.dp2px(Utils.getApp(), 100f));
        systemToast.setDuration(duration);
        systemToast.setView(customToastView);
        systemToast.show();

    }

    /**
     * 显示长时间的 Toast
     *
     * @param text The text.
     */
    public static void showLong(final CharSequence text) {
        show(text == null ? NULL : text, Toast.LENGTH_LONG);
    }

    /**
     * 显示短时间的 Toast
     *
     * @param text The text.
     */
    public static void showShort(final CharSequence text) {
        show(text == null ? NULL : text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示自定义 Toast
     *
     * @param context  The context.
     * @param text     The text.
     * @param duration The duration.
     * @param builder  The span configs.
     */
    public static void showWithSpan(Context context, CharSequence text, int duration, List<EasyWindow.SpanConfig> builder) {
        // Goes to the Context overload, which uses the given context rather than the top Activity.
        // It passes the duration unchanged and does not switch threads.
        show(context, text, duration, builder);
    }

    /**
     * 显示自定义 Toast
     *
     * @param resId    The resource id of text.
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}.
     * @param args     The args.
     */
    private static void show(int resId, int duration, Object... args) {
        // Any exception from the resource lookup or from formatting falls back to showing the
        // resource id as a decimal string.
        try {
            Resources resources = Utils.getApp().getResources();
            CharSequence text = resources.getText(resId);
            if (args != null && args.length > 0) {
                // Both branches resolve to show(CharSequence, int), because fixed-arity overloads
                // are chosen before varargs ones.
                show(String.format(text.toString(), args), duration);
            } else {
                show(text, duration);
            }
        } catch (Exception e) {
            show(String.valueOf(resId), duration);
        }
    }

    /**
     * 显示长时间的 Toast
     *
     * @param text The text.
     */
    public static void showLong(final CharSequence text, List<EasyWindow.SpanConfig> configList) {
        // Resolves to the overload with configList, which maps the duration and handles the thread
        // switch.
        show(text == null ? NULL : text, Toast.LENGTH_LONG, configList);
    }

    /**
     * 显示短时间的 Toast
     *
     * @param text The text.
     */
    public static void showShort(final CharSequence text, List<EasyWindow.SpanConfig> configList) {
        show(text == null ? NULL : text, Toast.LENGTH_SHORT, configList);
    }

    /**
     * 显示 Toast
     *
     * @param text     The text.
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}.
     * @param args     The args.
     */
    private static void show(String text, int duration, Object... args) {
        // Null text becomes "null" and is never formatted. Otherwise args are applied only when at
        // least one is given.
        if (text == null) {
            text = NULL;
        } else if (args != null && args.length > 0) {
            text = String.format(text, args);
        }
        // Resolves to show(CharSequence, int), not back to this varargs method, so it does not
        // recurse.
        show(text, duration);
    }

    ///////////////////////////////////////////////////////////////////////////
    // private method
    ///////////////////////////////////////////////////////////////////////////

    /**
     * The top Activity while the app is in the foreground, otherwise the Application (as utilcode's own
     * UtilsBridge, which is not public, gives it).
     */
    private static Context getTopActivityOrApp() {
        // When the app is in the background, the Application is returned even if activities still
        // exist.
        if (AppUtils.isAppForeground()) {
            Activity topActivity = ActivityUtils.getTopActivity();
            return topActivity == null ? Utils.getApp() : topActivity;
        }
        return Utils.getApp();
    }

    private static void show(final CharSequence text, final int duration) {
        Runnable runnable = () -> {// 解决在子线程中调用Toast的异常情况处理
            int durationMillis;
            // Only LENGTH_LONG gets 3000 ms. LENGTH_SHORT and any other value, such as 5000,
            // become 2000 ms.
            if (duration == Toast.LENGTH_LONG) {
                durationMillis = 3000;
            } else {
                durationMillis = 2000;
            }
            // The context is resolved inside the runnable. For a posted call it is therefore the
            // top Activity when the post runs, not when show was called.
            ToastWindow.Companion.showToast(getTopActivityOrApp(), String.valueOf(text), durationMillis);
        };
        // On the main thread the runnable runs at once. From any other thread it is queued on
        // MAIN_HANDLER and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * Same flow as show(CharSequence, int), with configList passed through to ToastWindow
     * unchanged.
     */
    private static void show(final CharSequence text, final int duration, List<EasyWindow.SpanConfig> configList) {
        Runnable runnable = () -> {// 解决在子线程中调用Toast的异常情况处理
            int durationMillis;
            if (duration == Toast.LENGTH_LONG) {
                durationMillis = 3000;
            } else {
                durationMillis = 2000;
            }
            ToastWindow.Companion.showToast(getTopActivityOrApp(), String.valueOf(text), durationMillis, configList);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    private static void show(final View layout, final CharSequence text, final int duration,
                             List<EasyWindow.SpanConfig> builder) {
        // The duration is handed over as given, without the 3000/2000 ms mapping, and runs on the
        // caller's thread.
        ToastWindow.Companion.showToast(layout.getContext(), String.valueOf(text), duration, builder);
    }

    private static void show(final Context context, final CharSequence text, final int duration,
                             List<EasyWindow.SpanConfig> builder) {
        // Same as the View overload, but uses the caller's context directly.
        ToastWindow.Companion.showToast(context, String.valueOf(text), duration, builder);
    }
}
