/*
 * Contract for an object that exposes a root view and its Context.
 */
package app.peltavik

import android.content.Context
import android.view.View

interface ViewHost {
    val ctx: Context
    val root: View
}
