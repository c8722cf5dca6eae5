// Replacement for the Splitties Views DSL default view factory (the library is not served): the factory
// app/peltavik/ViewFactory falls back to, creating a view of any class through its (Context) constructor.
package app.viewfactory

import android.content.Context
import android.view.View
import app.peltavik.ViewFactory

object ViewFactoryHolder {
    val instance: ViewFactory = object : ViewFactory {
        override fun <V : View> createView(clazz: Class<out V>, context: Context): V =
            clazz.getConstructor(Context::class.java).newInstance(context)
    }
}
