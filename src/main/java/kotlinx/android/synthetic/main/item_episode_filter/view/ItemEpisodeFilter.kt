// View accessors for layout/item_episode_filter.xml (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.item_episode_filter.view

import com.veldato.ralnono.R

val android.view.View.tvFilterName: android.widget.TextView get() = findViewById(R.id.tvFilterName)
val android.view.View.vsIcon: android.view.View get() = findViewById(R.id.vsIcon)
