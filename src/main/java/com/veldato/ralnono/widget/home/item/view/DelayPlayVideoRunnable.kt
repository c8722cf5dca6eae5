/*
 * When run, finds the episode list by its id inside the task's banner and scrolls it directly to
 * the task's stored position.
 */
package com.veldato.ralnono.widget.home.item.view

import com.veldato.ralnono.R
import com.veldato.ui.recyclerview.FocusAtFrontRecyclerView

class DelayPlayVideoRunnable(private val task: HomeVideoBannerView.DelayPlayVideoTask) : Runnable {

    override fun run() {
        task.banner.findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)
            .scrollToPosition(task.postion)
    }
}
