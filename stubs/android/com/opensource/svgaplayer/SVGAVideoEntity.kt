// Stand-in for SVGAPlayer's SVGAVideoEntity (SVGAPlayer is not served): a decoded animation that holds no
// frames; it only remembers where it came from.
package com.opensource.svgaplayer

class SVGAVideoEntity(val source: String) {
    var cleared = false
        private set

    fun clearCache() {
        cleared = true
    }
}
