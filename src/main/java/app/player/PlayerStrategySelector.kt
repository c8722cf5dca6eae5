/*
 * Builds an ordered queue of playback strategies once, dropping those excluded by stored block
 * flags, and hands them out one at a time. Each next() call removes the head and records it in
 * current. The flags are read only at construction, so later changes need a new instance.
 */
package app.player

import com.veldato.common.utils.SpUtils

/**
 * Επιλογή στρατηγικής αναπαραγωγής· παραλείπει όσες έχουν αποκλειστεί στις ρυθμίσεις
 */
class PlayerStrategySelector {

    /**
     * List order sets the fallback priority, consumed from the front.
     */
    val strategies = mutableListOf<PlayerStrategy>()
    var current: PlayerStrategy? = null
        private set

    init {
        val system = SystemPlayerStrategy()
        val default = DefaultPlayerStrategy()
        val ijk = IjkPlayerStrategy()
        val systemSurface = SystemSurfaceStrategy()
        val methodTexture = SurfaceViewStrategy()
        val ijkSurface = IjkSurfaceStrategy()
        // Αποκλεισμός αποκωδικοποίησης ijk
        val isIjkBloked = SpUtils.getBoolean("player_ijk_block", false)
        // Αποκλεισμός αποκωδικοποίησης συστήματος
        val isSystemBloked = SpUtils.getBoolean("player_system_block", false)
        // Αποκλεισμός TextureView
        val isTextureViewBloked = SpUtils.getBoolean("player_textureview_block", false)
        // With no flags set, the order is system, default, ijk, systemSurface, methodTexture,
        // ijkSurface; with all three set, only default remains.
        if (!isSystemBloked) strategies.add(system)
        // Added unconditionally, so a new selector is never empty.
        strategies.add(default)
        if (!isIjkBloked) strategies.add(ijk)
        // Στρατηγικές με TextureView
        if (!isSystemBloked && !isTextureViewBloked) strategies.add(
            systemSurface
        )
        // Only the TextureView flag gates this one, since its decoder type is 0.
        if (!isTextureViewBloked) strategies.add(methodTexture)
        if (!isIjkBloked && !isTextureViewBloked) strategies.add(
            ijkSurface
        )
    }

    /** Υπάρχει ακόμη λύση; */
    fun hasStrategies(): Boolean = strategies.size > 0

    /** Επόμενη επιλογή */
    fun next(): PlayerStrategy? {
        var strategy: PlayerStrategy? = null
        // On an empty queue, current keeps its previous value and null is returned.
        if (strategies.isNotEmpty()) {
            strategy = strategies.getOrNull(0)
            current=strategy
            strategies.removeAt(0)
        }
        return strategy
    }
}
