/*
 * Predicate on a view; returning true means the view is accepted.
 */
package com.veldato.ui.focus;

import android.view.View;

public interface ViewFilter {
    boolean apply(View child);
}
