package app.player

/** Στρατηγική αναπαραγωγής με TextureView */
class SurfaceViewStrategy: PlayerStrategy {
    /**
     * Only the TextureView block removes this strategy; decoder stays 0.
     */
    override fun getDecoderType(): Int=0

    override fun getRenderType(): Int=1

}
