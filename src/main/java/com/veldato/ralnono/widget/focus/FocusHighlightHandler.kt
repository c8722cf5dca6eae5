/*
 * Callbacks for setting up a view and reacting when its focus changes.
 */
package com.veldato.ralnono.widget.focus

import android.view.View

interface FocusHighlightHandler {

    public fun onInitializeView(view: View)

    public fun onItemFocused(view: View, hasFocus: Boolean)
}
