/*
 * Takes a screenshot of an activity, blurs it and passes the result to onBlurResult, all on the
 * calling thread. It makes up to six attempts. A failed capture sleeps 20 ms before the next try,
 * a failed blur retries at once, and the first success stops the loop. If all six fail,
 * onBlurResult gets null.
 */
package com.veldato.ui.widget.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.os.SystemClock.elapsedRealtime
import android.os.SystemClock.sleep
import android.util.Log

import com.veldato.ui.util.VBlurUtils
import com.veldato.ui.util.VImageUtils

abstract class BlurActivityTask() {

    companion object {
        const val TAG = "BlurActivityTask"
    }

    abstract fun onBlurResult(bluredBitmap: Bitmap?)

    /**
     * A null activity skips the attempts and reports null at once.
     */
    fun execute(activity: Activity?){
        onBlurResult(if(activity == null) null else getBluredBmp(activity))
    }

    private fun getBluredBmp(activity: Activity): Bitmap?
    {
        var blurBmp : Bitmap? = null

        var tryCnt = 6
        while (tryCnt > 0)
        {
            var tickTotal = elapsedRealtime()
            Log.v(TAG, "start blur $activity #$tryCnt")

            var screen = try {
                VImageUtils.activity2Bitmap(activity).apply {
                    Log.v(TAG, "capture screenshot $this in ${elapsedRealtime() - tickTotal} ms")
                    tickTotal = elapsedRealtime()
                }
            } catch (e: Throwable) {
                Log.w(TAG, "Failed to capture $activity #$tryCnt", e)
                null
            }
            // The counter drops before the result is checked, so the logs show how many tries
            // remain. Six failed captures block for at least 120 ms of sleep in all.
            tryCnt--

            if(screen == null)
            {
                Log.v(TAG, "screenshot is null , wait 20ms to retry , #$tryCnt")
                sleep(20);
            }
            else
            {
                try
                {
                    blurBmp = VBlurUtils.blur(screen)

                    Log.v(TAG, "blur screenshot:$screen to blurBmp:$blurBmp in ${elapsedRealtime() - tickTotal} ms")
                    break
                }
                catch (e: Throwable)
                {
                    Log.w(TAG, "Failed to blur $activity #$tryCnt", e)
                }
                finally
                {
                    // The screenshot is recycled after every blur attempt, whether it succeeded or
                    // not; only blurBmp is kept.
                    if(screen?.isRecycled == false) {
                        screen.recycle()
                    }
                }
            }

        }

        return blurBmp
    }


}
