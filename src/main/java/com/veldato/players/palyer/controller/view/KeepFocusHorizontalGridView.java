/*
 * A leanback horizontal grid that remembers which adapter position last held focus and, when focus
 * comes back from outside, offers only that item so focus returns to it. focusSearch lets a
 * FocusLostListener choose a target when focus would leave the item views, or when it stays on the
 * focused item at a left or right edge. Two flags can pin focus against vertical or horizontal
 * exits. requestChildFocus updates the remembered position and notifies a FocusGainListener on
 * entry, and getChildDrawingOrder draws the focused child last so it paints over its neighbours.
 */
package com.veldato.players.palyer.controller.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;

import com.veldato.players.palyer.controller.player.common.LogUtil;

import java.util.ArrayList;

public class KeepFocusHorizontalGridView extends HorizontalGridView {
    private static final String TAG = KeepFocusHorizontalGridView.class.getSimpleName();
    /**
     * When false, an up or down search that would leave the item views keeps the current view
     * focused.
     */
    private boolean mCanFocusOutVertical = true;
    private FocusLostListener mFocusLostListener;
    private FocusGainListener mFocusGainListener;
    private boolean mCanFocusOutHorizontal = true;
    /**
     * Adapter position restored by addFocusables; a negative value turns that restriction off.
     */
    private int mCurrentFocusPosition = 0;
    private boolean isFirst = true;

    public KeepFocusHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeepFocusHorizontalGridView(Context context) {
        // Calls the framework constructor directly, so a grid built this way skips the
        // focusability, drawing-order and animator setup done in the three-argument constructor.
        super(context);
    }

    public KeepFocusHorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With FOCUS_BEFORE_DESCENDANTS, the grid itself is tried for focus before any of its
        // children.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        //因为要手动指定focusView，所以需要重写此方法
        setChildrenDrawingOrderEnabled(true);

        setItemAnimator(null);
        setFocusable(true);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        LogUtil.i(TAG,"focusSearch "+focused+",direction= "+direction);
        View nextFocus = null;
        View view = super.focusSearch(focused, direction);
        // With no current focus, the default result is returned untouched and neither the listener
        // nor the locks apply.
        if (focused == null) {
            return view;
        }
        if (null != view) {
            // findContainingItemView returns null when the candidate is not inside one of this
            // grid's item views, meaning focus is about to leave the list.
            View parentView = findContainingItemView(view);
            if (null == parentView) {
                if (mFocusLostListener != null) {
                    //下一个焦点不在列表项内，交给外部查找焦点
                    View findFocus = mFocusLostListener.onFocusLost(focused, direction);
                    if (null != findFocus) {
                        view = findFocus;
                    }
                }
                // These locks run after the listener, so they override any view it returned. For
                // example, FOCUS_DOWN with vertical exit off keeps the focused view even if the
                // listener picked another target.
                if (!mCanFocusOutVertical) {
                    //不能上下移出时，焦点保持不变
                    if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
                        view = focused;
                    }
                }

                if (!mCanFocusOutHorizontal) {
                    //不能水平移出时，焦点保持不变
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        view = focused;
                    }
                }
                return view;
            }else {
                //焦点仍在当前项内，但还要向左切换
                if (parentView.equals(focused) && direction == View.FOCUS_LEFT) {
                    //交给外部查找焦点
                    if (mFocusLostListener != null) {
                        View findFocus = mFocusLostListener.onFocusLost(focused, direction);
                        if (null != findFocus) {
                            return findFocus;
                        }
                    }
                    //焦点仍在当前项内，但还要向右切换
                } else if (parentView.equals(focused) && direction == View.FOCUS_RIGHT) {
                    if (mFocusLostListener != null) {
                        View findFocus = mFocusLostListener.onFocusLost(focused, direction);
                        if (null != findFocus) {
                            return findFocus;
                        }
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // This applies only while focus is entering from outside: offering just the remembered
        // item makes the framework pick it. If that item is not laid out (null) or not focusable,
        // the normal set of focusables is used.
        if (!this.hasFocus() && mCurrentFocusPosition >= 0) {
            View clickableView = getLayoutManager().findViewByPosition(mCurrentFocusPosition);
            if (clickableView != null) {
                if (clickableView.isFocusable()) {
                    //只加入当前焦点view到focusable集合
                    views.add(clickableView);
                } else {
                    super.addFocusables(views, direction, focusableMode);
                }
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }


    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View nextChild, View focused) {
        Log.i(TAG,"nextchild= "+nextChild+",focused = "+focused);
        // This runs before super.requestChildFocus, so hasFocus still reflects the state before
        // this request and the listener fires only when focus enters the grid.
        if (!hasFocus()) {
            if (mFocusGainListener != null) {
                mFocusGainListener.onFocusGain(nextChild,focused);
            }
        }
        super.requestChildFocus(nextChild, focused);
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder's position is
        // unknown, which makes addFocusables fall back to default behaviour.
        mCurrentFocusPosition = getChildViewHolder(nextChild).getAdapterPosition();
        Log.i(TAG,"focusPos = "+mCurrentFocusPosition);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // 取到focusView
        View focusView = getFocusedChild();
        // Maps drawing step i to a child index so that the focused child comes last. With 5
        // children and focus at index 1, steps 0 to 4 draw children 0, 2, 3, 4, 1. Without a
        // focused child the default order is used.
        if (null == focusView) {
            return super.getChildDrawingOrder(childCount, i);
        } else {
            // 得到focusView的下标
            int focusIndex = indexOfChild(focusView);
            // 最后一个
            if (i == childCount - 1) {
                return focusIndex;
            }
            // 在focusView之前
            if (i < focusIndex) {
                return i;
            }
            // 在focusView之后
            return i + 1;
        }
    }

    public void setCanFocusOutVertical(boolean canFocusOutVertical) {
        mCanFocusOutVertical = canFocusOutVertical;
    }

    public void setCanFocusOutHorizontal(boolean canFocusOutHorizontal) {
        mCanFocusOutHorizontal = canFocusOutHorizontal;
    }

    public boolean isCanFocusOutVertical() {
        return mCanFocusOutVertical;
    }

    public boolean isCanFocusOutHorizontal() {
        return mCanFocusOutHorizontal;
    }

    /**
     * Returns a replacement view for a focus move, or null to keep the default target.
     */
    public interface FocusLostListener {
        View onFocusLost(View focused, int direction);
    }

    /**
     * Receives requestChildFocus's arguments just before the grid gains focus from outside.
     */
    public interface FocusGainListener {
        void onFocusGain(View nextChild, View focused);
    }

    public int getCurrentFocusPosition() {
        return mCurrentFocusPosition;
    }

    public void setFocusLostListener(FocusLostListener listener) {
        this.mFocusLostListener = listener;
    }

    public void setGainFocusListener(FocusGainListener listener) {
        this.mFocusGainListener = listener;
    }

    /**
     * Sets the item that addFocusables will offer when focus next enters the grid; a negative
     * value leaves the choice to the default focus search. requestChildFocus overwrites this value
     * on every focus change inside the grid.
     */
    public void setCurrentFocusPosition(int currentFocusPosition) {
        this.mCurrentFocusPosition = currentFocusPosition;
    }
}
