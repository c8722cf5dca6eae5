/*
 * Accepts a view only if VViewUtils.isDescendant places it under at least one given group; an
 * empty array accepts nothing.
 */
package com.veldato.ui.focus;

import android.view.View;
import android.view.ViewGroup;

import com.veldato.ui.util.VViewUtils;

public class ChildViewFilter implements ViewFilter {
    private ViewGroup[] mViewGroups;

    public ChildViewFilter(ViewGroup viewGroup) {
        mViewGroups = new ViewGroup[]{viewGroup};
    }

    public ChildViewFilter(ViewGroup... viewGroup) {
        // The varargs array is kept as passed, so later writes to it change the filter.
        mViewGroups = viewGroup;
    }

    @Override
    public boolean apply(View view) {
        for (ViewGroup vg : mViewGroups) {
            if (VViewUtils.isDescendant(vg, view)) {
                return true;
            }
        }
        return false;
    }
}
