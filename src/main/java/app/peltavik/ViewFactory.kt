/*
 * Creates a view of a requested class in a context, with a default instance taken from
 * ViewFactoryHolder.
 */
package app.peltavik

import android.content.Context
import android.view.View
import app.viewfactory.ViewFactoryHolder

interface ViewFactory {
    fun <V : View> createView(clazz: Class<out V>, context: Context): V
    companion object {
        val defaultFactory: ViewFactory = ViewFactoryHolder.instance
    }
}
