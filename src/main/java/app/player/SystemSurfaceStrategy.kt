package app.player

/** Στρατηγική αναπαραγωγής παίκτη συστήματος με TextureView */
class SystemSurfaceStrategy: PlayerStrategy {
    /**
     * Dropped by the selector if system decoding or TextureView is blocked.
     */
    override fun getDecoderType(): Int=1

    override fun getRenderType(): Int=1
}
