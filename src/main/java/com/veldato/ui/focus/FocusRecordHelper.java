/*
 * Remembers the last focus move, so that pressing the opposite direction returns to the view focus
 * came from instead of the view the normal search proposed.
 */
package com.veldato.ui.focus;

import android.view.View;

public class FocusRecordHelper {
    private int mLastDirection = -1;
    private View mLastSourceView;
    private View mLastTargetView;

    private static boolean isValidDirection(int i) {
        return oppositeDirection(i) != -1;
    }

    public boolean hasRecord() {
        return this.mLastDirection != -1 && this.mLastSourceView != null && this.mLastTargetView != null;
    }

    /**
     * Example: moving right (66) from A to B records A, 66, B. Pressing left (17) on B then
     * returns A, because the opposite of 17 is 66 and B is the last target. In other cases view2
     * is used. The result is recorded, or the record is reset on a null view or an invalid
     * direction.
     */
    public View onFocusSearch(View view, int i, View view2) {
        View view3 = (!hasRecord() || !isValidDirection(i)) ? view2 : (!this.mLastTargetView.equals(view) || oppositeDirection(i) != this.mLastDirection) ? null : this.mLastSourceView;
        if (view3 == null) {
            view3 = view2;
        }
        if (view == null || view3 == null || !isValidDirection(i)) {
            reset();
        } else {
            record(view, i, view3);
        }
        return view3;
    }

    public void record(View view, int i, View view2) {
        this.mLastSourceView = view;
        this.mLastDirection = i;
        this.mLastTargetView = view2;
    }

    public void reset() {
        this.mLastTargetView = null;
        this.mLastSourceView = null;
        this.mLastDirection = -1;
    }

    /**
     * Pairs the View focus directions left 17 with right 66 and up 33 with down 130. Any other
     * value gives -1.
     */
    private static int oppositeDirection(int i) {
        if (i == 17) {
            return 66;
        }
        if (i != 33) {
            if (i != 66) {
                return i != 130 ? -1 : 33;
            }
            return 17;
        }
        return 130;
    }
}
