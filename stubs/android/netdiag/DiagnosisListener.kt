// Replacement for the network diagnosis library's listener (LDNetDiagnoService, not served).
package netdiag

interface DiagnosisListener {
    fun onFailed(errInfo: Exception?)
    fun onFinish(result: String?)
    fun onUpdated(result: String?)
}
