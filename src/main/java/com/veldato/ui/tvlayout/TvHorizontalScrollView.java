/*
 * HorizontalScrollView that adds helper-managed decorations and focus hooks, and reshapes left and
 * right key handling. Left, right and space presses are throttled by comparing elapsedRealtime
 * with the last accepted press. When the content is wider than the view, a left or right press
 * first runs FocusFinder itself and lets the helper choose the target. If that choice differs from
 * the default, it is written into the focused child's next-focus id and the child is tagged, so
 * the next press can undo it. The framework's key handling then moves focus and scrolls. The
 * scroll delta for revealing a child can be supplied by a ChildRectOnScreenHandler.
 */
package com.veldato.ui.tvlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.veldato.ui.R;

import me.jessyan.autosize.AutoSizeCompat;

import yc.DownloadCallback;

public class TvHorizontalScrollView extends HorizontalScrollView
        implements DecorationContainer {

    public TvLayoutImplHelper mImplHelper = new TvLayoutImplHelper(this);

    private ChildRectOnScreenHandler mRectOnScreenHandler;

    public TvHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Only the first child is measured. A 1920 px view without padding can scroll over a 2400 px
     * child but not over an 1800 px one, and with no child the result is false.
     */
    private boolean canScroll() {
        View child = getChildAt(0);
        if (child != null) {
            int childWidth = child.getWidth();
            return getWidth() < childWidth + getPaddingLeft() + getPaddingRight();
        }
        return false;
    }

    @Override
    public void addDecoration(Drawable decoration) {
        mImplHelper.addDecoration(decoration);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mImplHelper.onBeforeAddView(child, index, params);
        super.addView(child, index, params);
    }

    public void closeSelectedWhenGainFocus() {
        mImplHelper.closeSelectedWhenGainFocus();
    }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // A null handler keeps the framework's delta. NoScrollChildRectOnScreenHandler returns 0,
        // so focus can move without any scroll to reveal the child.
        return mRectOnScreenHandler == null ?
                super.computeScrollDeltaToGetChildRectOnScreen(rect) :
                mRectOnScreenHandler.onComputeScrollDeltaToGetChildRectOnScreen(this, rect);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        mImplHelper.drawDecorationBeforeViewDraw(canvas);
        super.dispatchDraw(canvas);
        mImplHelper.drawDecorationAfterViewDraw(canvas);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // 先进行连续事件的采样
        final long now = SystemClock.elapsedRealtime();
        // 防治连续事件过快
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            final int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_SPACE) {
                // A press within the interval of the last accepted one is consumed without
                // scrolling or moving focus, and it does not update the timestamp. For example,
                // with 100 ms and an accepted press at 1000, a press at 1080 is dropped and one at
                // 1101 is accepted. A negative interval turns this off.
                if (mFocusSearchInterval >= 0
                        && now - mLastFocusSearchTime <= mFocusSearchInterval) {
                    return true;
                }
                mLastFocusSearchTime = now;
            }
        }

        // 处理方向控件
        // 当他能滚动的时候，采用默认的查找方案，当不能滚动的时候，不进行拦截
        if (canScroll() && event.getAction() == KeyEvent.ACTION_DOWN && !event.isAltPressed()) {
            View currentFocused = findFocus();
            // Redirecting needs a focused descendant. If the scroll view itself has focus, or
            // nothing does, the event passes through unchanged.
            if (currentFocused != this && currentFocused != null) {
                // Stays -1 for keys other than left and right, such as space, so those are never
                // redirected.
                int direction = -1;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        direction = View.FOCUS_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        direction = View.FOCUS_RIGHT;
                        break;
                }
                if (direction != -1) {
                    // Undo the redirection left by an earlier press so it cannot steer this
                    // search. The id for the direction recorded in the marker tag is reset, and
                    // the marker tag is removed.
                    if (currentFocused.getTag(NEXT_FOCUS_FLAG_ID) != null) {
                        // 将已经修改过的控件重制
                        switch ((Integer) currentFocused.getTag(NEXT_FOCUS_FLAG_ID)) {
                            case View.FOCUS_LEFT:
                                currentFocused.setNextFocusLeftId(View.NO_ID);
                                currentFocused.setTag(NEXT_FOCUS_FLAG_ID, null);
                                break;
                            case View.FOCUS_RIGHT:
                                currentFocused.setNextFocusRightId(View.NO_ID);
                                currentFocused.setTag(NEXT_FOCUS_FLAG_ID, null);
                                break;
                        }
                    }

                    // 执行查找....默认
                    View found = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
                    // 交给OnFocusSearchListener决定焦点分发。
                    View next = mImplHelper.focusSearch(currentFocused, direction, found);
                    // A null answer from the helper means staying on the current view. If that
                    // differs from found and has an id, it becomes its own next-focus target.
                    if (next == null) {
                        next = currentFocused;
                    }
                    // FocusFinder honors a view's user-set next-focus id, so writing the id here
                    // steers the search that super.executeKeyEvent performs. The tag records which
                    // direction was overwritten, for the reset on the next press.
                    if (next != found) {// 修改焦点查找
                        // Next-focus targets are stored by id, so a target without one cannot be
                        // redirected to, and the default result stands.
                        if (next.getId() == View.NO_ID) {
                            Log.w(TAG, "目标控件必须有id才能在可滚动的情况下控制焦点移动");
                        } else {
                            int id = next.getId();
                            switch (direction) {
                                case View.FOCUS_LEFT:
                                    currentFocused.setTag(NEXT_FOCUS_FLAG_ID, direction);
                                    currentFocused.setNextFocusLeftId(id);
                                    break;
                                case View.FOCUS_RIGHT:
                                    currentFocused.setTag(NEXT_FOCUS_FLAG_ID, direction);
                                    currentFocused.setNextFocusRightId(id);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        // Every event that passes the throttle, redirected or not, reaches the framework, which
        // performs the actual focus move and scrolling.
        return super.executeKeyEvent(event);
    }

    /**
     * 用于频繁的方向事件的优化实现,指定两次事件之间的最小时间间隔.
     *
     * @param interval 事件间隔指定时间<0时表明不限制事件频率
     */
    public void limitFocusSearchInterval(long interval) {
        // Read on every key-down, so a new value applies from the next press.
        mFocusSearchInterval = interval;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return mImplHelper.focusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mImplHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Decorations are invalidated on every change of scroll offset so that they repaint at the
        // new position.
        mImplHelper.invalidateDecoration();
    }

    @Override
    public void removeAllDecoration() {
        mImplHelper.removeAllDecoration();
    }

    @Override
    public void removeDecoration(Drawable decoration) {
        mImplHelper.removeDecoration(decoration);
    }

    /**
     * 设置ChildRectOnScreenHandler，用于修改ScrollView的滚动行为。
     */
    public void setChildRectOnScreenHandler(ChildRectOnScreenHandler handler) {
        // Passing null restores the framework's scroll-delta computation.
        mRectOnScreenHandler = handler;
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        mImplHelper.setOnFocusSearchListener(listener);
    }

    public void setOverScroller(OverScroller overScroller) {
        // Hands this view and the given scroller to DownloadCallback.setScroller; a
        // FixedSpeedScroller is one OverScroller that can be passed.
        DownloadCallback.setScroller(this, overScroller);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        if (!super.verifyDrawable(who)) {
            // The helper is still null while the superclass constructor runs, because field
            // initializers execute only after it returns.
            if (mImplHelper == null || !mImplHelper.verifyDrawable(who)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addDecoration(Decoration decoration) {
        mImplHelper.addDecoration(decoration);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Skipped in the layout editor; otherwise the density is converted before attributes are
        // read.
        if (!this.isInEditMode()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(this.getResources());
        }
        return super.generateLayoutParams(attrs);
    }

    @Override
    public void removeDecoration(Decoration decoration) {
        mImplHelper.removeDecoration(decoration);
    }

    public TvHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * elapsedRealtime of the last accepted left, right or space key-down, starting at 0. It is
     * compared against mFocusSearchInterval, which defaults to 100 ms.
     */
    private long mLastFocusSearchTime;

    /**
     * 用于控制频繁的方向事件的分发
     */
    private long mFocusSearchInterval = DEFAULT_FOCUS_SEARCH_INTERVAL;
    /**
     * 用于限制方向键移动事件的分发间距。
     */
    private static final int DEFAULT_FOCUS_SEARCH_INTERVAL = 100;// 毫秒

    // 标记已修改下一个焦点id的控件所用的tag key
    private static final int NEXT_FOCUS_FLAG_ID = R.id.uisdk_tvlayout_focus_tag_id_horizontal;

    private static final String TAG = "UISDK:TvH_ScrollView";
}
