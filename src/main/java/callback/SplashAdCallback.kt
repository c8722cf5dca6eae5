package callback

import android.view.View

/**
 * What a splash ad tells the welcome screen. Every event is optional, so a screen overrides only
 * those it acts on.
 */
abstract class SplashAdCallback {
    open fun onSplashAdLoad() {}
    open fun onStart() {}
    open fun onPlay() {}
    open fun onPause() {}
    open fun onUpdate(currentTime: Int, duration: Int, skipTime: Int) {}
    open fun onError(code: Int, msg: String?) {}
    open fun onComplete() {}
    open fun onSkip() {}
    open fun onAdClicked(view: View?) {}
    open fun onTimeout() {}
}
