/*
 * Groups views so their visibility can be set in one call. The add methods chain, accept views
 * directly or by id lookup, and drop nulls, so ids that find nothing are ignored.
 */
package com.veldato.ui.util;

import android.app.Activity;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 统一管理 {@link View} 的显示隐藏状态。
 */
public class ViewBox {
    /**
     * Created on the first add and null until then; as a HashSet it stores each view once, in no
     * fixed order.
     */
    private Set<View> mViewSet;

    public ViewBox() {
    }

    public ViewBox(View... views) {
        add(views);
    }

    public ViewBox(View rootView, int... viewIds) {
        add(rootView, viewIds);
    }

    public ViewBox(Activity activity, int... viewIds) {
        add(activity, viewIds);
    }

    public ViewBox add(View... views) {
        for (View view : views) {
            add(view);
        }
        return this;
    }

    public ViewBox add(View view) {
        if (mViewSet == null) {
            mViewSet = new HashSet<>();
        }
        if (view != null) {
            mViewSet.add(view);
        }
        return this;
    }

    /**
     * Ids are looked up in rootView's hierarchy; a miss returns null, which add(View) drops.
     */
    public ViewBox add(View rootView, int... viewIds) {
        for (int viewId : viewIds) {
            add(rootView.findViewById(viewId));
        }
        return this;
    }

    public ViewBox add(Activity activity, int... viewIds) {
        for (int viewId : viewIds) {
            add(activity.findViewById(viewId));
        }
        return this;
    }

    public void remove(View view) {
        if (mViewSet != null) {
            mViewSet.remove(view);
        }
    }

    public void removeAll() {
        if (mViewSet != null) {
            mViewSet.clear();
        }
    }

    /**
     * Applies to each stored view; does nothing before the first add.
     */
    public void setVisibility(int visibility) {
        if (mViewSet != null) {
            for (View view : mViewSet) {
                view.setVisibility(visibility);
            }
        }
    }
}
