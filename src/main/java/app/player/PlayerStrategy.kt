package app.player

/**
 * Στρατηγική αναπαραγωγής: τύπος αποκωδικοποίησης και τύπος απόδοσης
 */
interface PlayerStrategy {
    /** Τύπος αποκωδικοποίησης: 1 αποκωδικοποίηση συστήματος, 2 αποκωδικοποίηση ijk */
    fun getDecoderType(): Int

    /** Τύπος απόδοσης: 1 TextureView */
    fun getRenderType(): Int
}
