// Stand-in for SVGAPlayer's SVGACallback (SVGAPlayer is not served): the listener an SVGAImageView tells
// about its animation.
package com.opensource.svgaplayer

interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
