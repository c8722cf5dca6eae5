/*
 * Events a player reports: lifecycle changes, coded errors, progress with skip time, view
 * attachment, countdown timeout.
 */
package player

import android.view.View

interface PlayerCallback {
    fun onStart()
    fun onPlay()
    fun onPause()
    fun onError(code: Int, msg: String)
    fun onComplete()
    fun onProgress(currentTime: Int, duration: Int,skipTime:Int)
    fun attachView(view: View)
    //倒计时结束
    fun onTimeout()
}
