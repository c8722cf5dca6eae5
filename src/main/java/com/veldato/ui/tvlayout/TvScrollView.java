/*
 * A vertical ScrollView for remote-control navigation that shares the Tv layouts' helper for focus
 * search, selection and decorations, and adds three behaviors of its own. First, executeKeyEvent
 * throttles repeated up, down and space presses. Then, when the content is taller than the view,
 * it writes any listener-chosen focus target into the focused child's nextFocusUpId or
 * nextFocusDownId, so the ScrollView's own arrow handling lands there. Second, an optional
 * ChildRectOnScreenHandler replaces the platform's scroll amount for bringing a child on screen.
 * Third, scrolling invalidates the decorations.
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
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.veldato.ui.R;

import me.jessyan.autosize.AutoSizeCompat;

import yc.DownloadCallback;

public class TvScrollView extends ScrollView implements DecorationContainer {
    private static final String TAG = "UISDK:TvScrollView";
    public TvLayoutImplHelper mImplHelper;
    /**
     * View-tag key marking which direction's next-focus id this class wrote onto a child, so that
     * the id can be cleared on the next key press.
     */
    private static final int NEXT_FOCUS_FLAG_ID = R.id.uisdk_tvlayout_focus_tag_id_vertical;
    /**
     * Milliseconds, compared with differences of SystemClock.elapsedRealtime.
     */
    private static final int DEFAULT_FOCUS_SEARCH_INTERVAL = 100;

    public TvScrollView(Context context) {
        super(context);
        mImplHelper = new TvLayoutImplHelper(this);
    }

    public TvScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImplHelper = new TvLayoutImplHelper(this);
    }

    public TvScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImplHelper = new TvLayoutImplHelper(this);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mImplHelper.onBeforeAddView(child, index, params);
        super.addView(child, index, params);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mImplHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Decorations are redrawn on every scroll step so they keep up with the new scroll offset.
        mImplHelper.invalidateDecoration();
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || (mImplHelper != null && mImplHelper.verifyDrawable(who));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        mImplHelper.drawDecorationBeforeViewDraw(canvas);
        super.dispatchDraw(canvas);
        mImplHelper.drawDecorationAfterViewDraw(canvas);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return mImplHelper.focusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    /**
     * Time of the last accepted up, down or space press; swallowed presses leave it unchanged.
     */
    private long mLastFocusSearchTime;
    private long mFocusSearchInterval = DEFAULT_FOCUS_SEARCH_INTERVAL;

    /**
     * 限制焦点移动的间隔
     *
     * @param focusSearchInterval 间隔时间，小于0则表示不限制
     */
    public void limitFocusSearchInterval(long focusSearchInterval) {
        this.mFocusSearchInterval = focusSearchInterval;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        long time = SystemClock.elapsedRealtime();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int key = event.getKeyCode();
            if (key == KeyEvent.KEYCODE_DPAD_UP || key == KeyEvent.KEYCODE_DPAD_DOWN || key == KeyEvent.KEYCODE_SPACE) {
                // Example with the default 100: presses at 1000, 1050, 1100 and 1150 ms accept the
                // first and last. The middle two return true without scrolling, because 50 and 100
                // are not above 100. Since only accepted presses move mLastFocusSearchTime, a held
                // key scrolls at most once per interval. A negative interval swallows nothing.
                if (mFocusSearchInterval >= 0 && time - mLastFocusSearchTime <= mFocusSearchInterval) {
                    return true;
                }
                mLastFocusSearchTime = time;
            }
        }

        //当前可滚动(可容纳内容多余可见范围)、事件为按下、非组合键
        if (canScroll()
                && event.getAction() == KeyEvent.ACTION_DOWN
                && !event.isAltPressed()
        ) {
            // The redirect needs a focused descendant, not the ScrollView itself. Space and other
            // keys get direction -1 and skip it.
            View focusDownView = findFocus();
            if (focusDownView != TvScrollView.this && focusDownView != null) {
                //获取焦点移动方向
                int direction;
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    direction = FOCUS_UP;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    direction = FOCUS_DOWN;
                } else {
                    direction = -1;
                }

                if (direction != -1) {
                    //先取消之前为此方向设置的焦点
                    if (focusDownView.getTag(NEXT_FOCUS_FLAG_ID) != null) {
                        // Only ids written by this class carry the tag, so an override from an
                        // earlier press is cleared before the new search, whichever direction that
                        // press used. Ids set elsewhere without the tag are kept.
                        if ((Integer) focusDownView.getTag(NEXT_FOCUS_FLAG_ID) == FOCUS_UP) {
                            focusDownView.setNextFocusUpId(View.NO_ID);
                            focusDownView.setTag(NEXT_FOCUS_FLAG_ID, null);
                        } else if ((Integer) focusDownView.getTag(NEXT_FOCUS_FLAG_ID) == FOCUS_DOWN) {
                            focusDownView.setNextFocusDownId(View.NO_ID);
                            focusDownView.setTag(NEXT_FOCUS_FLAG_ID, null);
                        }
                    }

                    //计算默认的下一个焦点控件
                    View defaultNextFocus = FocusFinder.getInstance().findNextFocus(this, focusDownView, direction);

                    //交给焦点搜索监听决定最终的下一个焦点控件
                    View nextFocus = mImplHelper.focusSearch(focusDownView, direction, defaultNextFocus);
                    // A null from the listener becomes the focused view itself, so recording its
                    // own id keeps focus where it is.
                    if (nextFocus == null) {
                        nextFocus = focusDownView;
                    }

                    // FocusFinder honors a view's nextFocusUpId and nextFocusDownId, so storing
                    // the chosen view's id makes the arrow handling in super.executeKeyEvent move
                    // there. When the listener agrees with the default, nothing is stored.
                    if (nextFocus != defaultNextFocus) {
                        //焦点被改写，将目标控件的id记录到当前焦点控件上
                        if (nextFocus.getId() == View.NO_ID) {
                            // Without an id there is nothing to store, so the listener's choice is
                            // not applied on this path.
                            Log.w(TAG, "目标控件必须有id才能在可滚动的情况下控制焦点移动");
                        } else {
                            int nextFocusId = nextFocus.getId();
                            if (direction == FOCUS_UP) {
                                focusDownView.setTag(NEXT_FOCUS_FLAG_ID, direction);
                                focusDownView.setNextFocusUpId(nextFocusId);
                            } else if (direction == FOCUS_DOWN) {
                                focusDownView.setTag(NEXT_FOCUS_FLAG_ID, direction);
                                focusDownView.setNextFocusDownId(nextFocusId);
                            }
                        }
                    }

                }
            }
        }
        // Reached for every press that was not throttled, including presses that the redirect step
        // skipped.
        return super.executeKeyEvent(event);
    }

    private boolean canScroll() {
        // Example: with a height of 1000 and 20 px of top and bottom padding, the view scrolls
        // only when the first child is taller than 960. With no child, canScroll returns false.
        View child = getChildAt(0);
        return child != null
                &&
                (
                        getHeight() < child.getHeight()
                                + getPaddingTop()
                                + getPaddingBottom()
                );
    }

    public void setOverScroller(OverScroller scroller) {
        DownloadCallback.setOverScroller(this, scroller);
    }


    private ChildRectOnScreenHandler mRectOnScreenHandler;

    public void setChildRectOnScreenHandler(ChildRectOnScreenHandler handler) {
        mRectOnScreenHandler = handler;
    }


    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // ScrollView uses this delta when bringing a focused child or a requested rectangle into
        // view. A set handler fully replaces the platform amount.
        return mRectOnScreenHandler == null ? super.computeScrollDeltaToGetChildRectOnScreen(rect) : mRectOnScreenHandler.onComputeScrollDeltaToGetChildRectOnScreen(this, rect);
    }

    public void closeSelectedWhenGainFocus() {
        mImplHelper.closeSelectedWhenGainFocus();
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        mImplHelper.setOnFocusSearchListener(listener);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        if (!isInEditMode()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(getResources());
        }
        return super.generateLayoutParams(attrs);
    }

    @Override
    public void addDecoration(Drawable decoration) {
        mImplHelper.addDecoration(decoration);
    }

    @Override
    public void removeDecoration(Drawable decoration) {
        mImplHelper.removeDecoration(decoration);
    }

    @Override
    public void addDecoration(Decoration decoration) {
        mImplHelper.addDecoration(decoration);
    }

    @Override
    public void removeDecoration(Decoration decoration) {
        mImplHelper.removeDecoration(decoration);
    }

    @Override
    public void removeAllDecoration() {
        mImplHelper.removeAllDecoration();
    }
}
