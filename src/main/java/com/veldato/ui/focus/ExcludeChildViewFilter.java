/*
 * Does the inverse of the child filter: it rejects a view under any given group and accepts every
 * view when no groups are given.
 */
package com.veldato.ui.focus;

import android.view.View;
import android.view.ViewGroup;

import com.veldato.ui.util.VViewUtils;

public class ExcludeChildViewFilter implements ViewFilter {
    private ViewGroup[] mViewGroups;

    public ExcludeChildViewFilter(ViewGroup viewGroup) {
        mViewGroups = new ViewGroup[]{viewGroup};
    }

    public ExcludeChildViewFilter(ViewGroup... viewGroup) {
        // The array is stored as passed, not copied.
        mViewGroups = viewGroup;
    }

    @Override
    public boolean apply(View view) {
        for (ViewGroup vg : mViewGroups) {
            if (VViewUtils.isDescendant(vg, view)) {
                return false;
            }
        }
        return true;
    }
}
