package app.player

/**
 * Πληρεξούσιο στρατηγικής αναπαραγωγής (επιστρέφει 0 όταν δεν υπάρχει στρατηγική)
 */
class PlayerStrategyDelegate(strategy: PlayerStrategy?) {

    val strategy = strategy

    /** Τύπος αποκωδικοποίησης: 1 αποκωδικοποίηση συστήματος, 2 αποκωδικοποίηση ijk */
    fun getDecoderType(): Int {
        // With no strategy both getters return 0, the same values DefaultPlayerStrategy gives.
        return strategy?.getDecoderType() ?: 0
    }

    /** Τύπος απόδοσης: 1 TextureView */
    fun getRenderType(): Int {
        return strategy?.getRenderType() ?: 0
    }
}
