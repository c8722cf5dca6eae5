/*
 * Selects ijk decoding (2) with render type 0, not TextureView.
 */
package app.player

/** Στρατηγική παίκτη ijk */
class IjkPlayerStrategy: PlayerStrategy {
    override fun getDecoderType(): Int=2

    override fun getRenderType(): Int=0
}
