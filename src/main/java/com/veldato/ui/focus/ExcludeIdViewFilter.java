/*
 * Rejects a view whose id equals any listed id and accepts all others, so an empty list accepts
 * every view.
 */
package com.veldato.ui.focus;

import android.view.View;

import java.util.Collection;

public class ExcludeIdViewFilter implements ViewFilter {
    private int[] mIds;

    public ExcludeIdViewFilter(int id) {
        mIds = new int[]{id};
    }

    public ExcludeIdViewFilter(int... ids) {
        mIds = ids;
    }

    public ExcludeIdViewFilter(Collection<Integer> ids) {
        mIds = new int[ids.size()];
        int i = 0;
        for (Integer integer : ids) {
            // Each element is unboxed, so a null in the collection throws NullPointerException.
            mIds[i++] = integer;
        }
    }

    @Override
    public boolean apply(View view) {
        int viewId = view.getId();
        for (int id : mIds) {
            if (viewId == id) {
                return false;
            }
        }
        return true;
    }
}
