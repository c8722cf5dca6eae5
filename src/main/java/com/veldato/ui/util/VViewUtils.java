/*
 * Focus and hierarchy helpers over Android views: depth-first searches for the first or last
 * focusable view, parent-chain walks that relate a view to a group, a D-pad key to focus direction
 * mapping, and a scale animation started through VAnimFactory. None of them keep state.
 */
package com.veldato.ui.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 与 {@link View} 相关的工具类。
 */
public class VViewUtils {
    private VViewUtils() {
    }

    /**
     * 尝试查找可获取焦点的 View。
     */
    public static View findFocusableView(View view) {
        // hasFocusable is false for a subtree with nothing focusable, so such subtrees are pruned
        // without being walked.
        if (view == null || !view.hasFocusable()) {
            return null;
        }

        View focusableView = null;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int type = viewGroup.getDescendantFocusability();
            // Children are searched only when the group itself isn't focusable or yields to
            // descendants first; a focusable group with any other descendant focusability is
            // returned itself.
            if (!viewGroup.isFocusable() || type == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                int childCount = viewGroup.getChildCount();
                // Depth-first in child order, so the first hit is the deepest focusable view on
                // the earliest branch.
                for (int i = 0; i < childCount; i++) {
                    focusableView = findFocusableView(viewGroup.getChildAt(i));
                    if (focusableView != null) {
                        break;
                    }
                }
            }
        }
        // The view itself is the fallback when no child qualifies. Example: a focusable layout
        // with FOCUS_AFTER_DESCENDANTS and two focusable buttons returns the first button.
        if (focusableView == null && view.isFocusable()) {
            focusableView = view;
        }
        return focusableView;
    }

    /**
     * 查找最后一个可以聚焦的 view
     *
     * @param view 要查找的 viewGroup
     * @return 如果存在, 返回这个 view, 不存在返回 null
     */
    public static View findLastFocusableView(View view) {
        if (view == null || !view.hasFocusable()) {
            return null;
        }

        View focusableView = null;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int type = viewGroup.getDescendantFocusability();
            if (!viewGroup.isFocusable() || type == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                int childCount = viewGroup.getChildCount();
                // Mirror of findFocusableView, scanning children from last to first.
                for (int i = childCount - 1; i >= 0; i--) {
                    focusableView = findLastFocusableView(viewGroup.getChildAt(i));
                    if (focusableView != null) {
                        break;
                    }
                }
            }
        }
        if (focusableView == null && view.isFocusable()) {
            focusableView = view;
        }
        return focusableView;
    }

    /**
     * 获取 viewGroup 下从属于此 node 的 child(不可以是其者间接 child).
     *
     * @param viewGroup group.
     * @param node      node.
     * @return 持有 node 的 child. 不存在则为 null.
     */
    public static View getContainingChild(ViewGroup viewGroup, View node) {
        if (node == null || viewGroup == null) {
            return null;
        }
        // Climbs until the parent is viewGroup, so node ends up as the direct child on that path.
        // Example: group > A > B > node returns A; a node that is already a direct child is
        // returned as is.
        ViewParent parent = node.getParent();
        while (parent != null && parent != viewGroup) {
            if (parent instanceof View) {
                node = (View) parent;
                parent = node.getParent();
            } else {
                // A non-View parent ends the walk, which then returns null.
                break;
            }
        }
        if (parent == viewGroup) {
            return node;
        } else {
            return null;
        }
    }

    /**
     * 查询 view 是否为直接或间接地被 group 持有.
     *
     * @param group viewGroup.
     * @param view  view.
     * @return 是则为 true, 否则为 false
     */
    public static boolean isDescendant(ViewGroup group, View view) {
        if (group == null || view == null) {
            return false;
        }

        // Same climb as getContainingChild but true at any depth; a view compared with its own
        // group gives false.
        ViewParent parent = view.getParent();
        while (parent != null && parent != group && parent instanceof View) {
            parent = ((View) parent).getParent();
        }
        return parent == group;
    }

    /**
     * 缩放。
     */
    public static void scaleTo(View view, float scale) {
        // A null view is ignored; a new animation is built on each call.
        if (view != null) {
            VAnimFactory.createScaleAnim(view, scale).start();
        }
    }

    /**
     * 按键转方向。
     */
    public static int keyCodeToDirection(int keyCode) {
        // Any key other than the four D-pad arrows returns -1, which matches no View focus
        // direction.
        int direction = -1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
        }
        return direction;
    }
}
