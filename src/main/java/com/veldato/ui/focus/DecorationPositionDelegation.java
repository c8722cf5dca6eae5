/*
 * Declares one check of whether a given decoration lies below a given view.
 */
package com.veldato.ui.focus;

import android.view.View;

import com.veldato.ui.tvlayout.Decoration;

public interface DecorationPositionDelegation {
    boolean isDecorationBelowView(Decoration decoration, View view);
}
