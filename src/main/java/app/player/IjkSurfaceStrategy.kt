package app.player

/** κανόνας ijk παίκτη με TextureView */
class IjkSurfaceStrategy: PlayerStrategy {
    /**
     * Dropped by the selector if ijk or TextureView is blocked.
     */
    override fun getDecoderType(): Int=2

    override fun getRenderType(): Int=1
}
