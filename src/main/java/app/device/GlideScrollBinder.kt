/*
 * Pauses Glide image requests while a list is being dragged or is settling, but only when
 * DeviceMemoryConfig reports low memory. It resumes the requests once scrolling goes idle.
 */
package app.device

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

fun RecyclerView.attachGlideScrollListener() {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            try {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Resume runs on every idle state, even if nothing was paused, so it also
                        // covers devices that never pause.
                        Glide.with(recyclerView).resumeRequests()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        if (DeviceMemoryConfig.isLowMemory) {
                            Glide.with(recyclerView).pauseRequests()
                        }
                    }
                }
            } catch (e: Exception) {
                // Errors from Glide are ignored here
            }
        }
    })
}
