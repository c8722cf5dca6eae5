/*
 * Selects system decoding (1) with render type 0, not TextureView.
 */
package app.player

/** κανόνας παίκτη συστήματος */
class SystemPlayerStrategy: PlayerStrategy {
    override fun getDecoderType(): Int=1

    override fun getRenderType(): Int=0
}
