/*
 * Declares one method that writes a scale pivot into a caller-supplied int array.
 */
package com.veldato.ui.focus;

public interface DecorationRectScaleInfo {
    void getScalePivot(int[] scalePivot);
}
