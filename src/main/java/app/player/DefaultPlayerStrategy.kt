/*
 * Strategy reporting 0 for both decoder and render type.
 */
package app.player

/** Προεπιλεγμένη στρατηγική */
class DefaultPlayerStrategy :PlayerStrategy {
    /**
     * 0 is neither documented decoder value (1 or 2).
     */
    override fun getDecoderType(): Int=0

    override fun getRenderType(): Int=0

}
