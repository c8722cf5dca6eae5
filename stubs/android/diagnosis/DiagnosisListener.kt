// Replacement for the trace listener of the network diagnosis library (LDNetDiagnoService, not
// served); the player's trace loggers implement it.
package diagnosis

interface DiagnosisListener {
    fun onLog(log: String)
    fun onFailed(e: Exception)
    fun onFinish(log: String)
}
