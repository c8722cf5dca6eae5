/*
 * Accepts a view whose ID equals any stored ID. An empty set of IDs accepts no view.
 */
package com.veldato.ui.focus;

import android.view.View;

import java.util.Collection;

public class IdViewFilter implements ViewFilter {
    private int[] mIds;

    public IdViewFilter(int i) {
        this.mIds = new int[]{i};
    }

    public boolean apply(View view) {
        for (int id : this.mIds) {
            if (view.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array change the filter.
     */
    public IdViewFilter(int... iArr) {
        this.mIds = iArr;
    }

    /**
     * A null element throws NullPointerException when it is unboxed.
     */
    public IdViewFilter(Collection<Integer> collection) {
        this.mIds = new int[collection.size()];
        int i = 0;
        for (Integer intValue : collection) {
            this.mIds[i] = intValue.intValue();
            i++;
        }
    }
}
