// Replacement for the network diagnosis library (LDNetDiagnoService, not served): checks, against
// the given host, that DNS resolves, that a TCP connection opens and that the host answers a
// reachability probe, reporting each step to the listener and the whole log at the end.
package netdiag

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI

class NetDiagnoser(
    private val context: Context,
    private val host: String,
    private var listener: DiagnosisListener?
) {
    var version: String = ""
    var appName: String = ""
    var productId: String = ""
    var deviceId: String = ""
    var localIp: String? = null
    var verbose: Boolean = false

    @Volatile
    private var canceled = false
    private var worker: Thread? = null
    private val main = Handler(Looper.getMainLooper())

    fun setListener(listener: DiagnosisListener?) {
        this.listener = listener
    }

    fun start() {
        canceled = false
        worker = Thread({ run() }, "NetDiagnoser").also { it.start() }
    }

    fun cancel() {
        canceled = true
        worker?.interrupt()
        worker = null
    }

    private fun run() {
        val log = StringBuilder()
        fun step(line: String) {
            log.append(line).append('\n')
            if (verbose) post { listener?.onUpdated(line) }
        }
        try {
            step("app=$appName version=$version product=$productId device=$deviceId localIp=$localIp")
            val uri = if (host.contains("://")) URI(host) else URI("http://$host")
            val name = uri.host ?: host
            val port = if (uri.port > 0) uri.port else if (uri.scheme == "https") 443 else 80
            val t0 = System.currentTimeMillis()
            val addresses = InetAddress.getAllByName(name)
            step("DNS $name -> ${addresses.joinToString { it.hostAddress ?: "" }} (${System.currentTimeMillis() - t0} ms)")
            if (canceled) return
            val t1 = System.currentTimeMillis()
            Socket().use { it.connect(InetSocketAddress(addresses[0], port), 3000) }
            step("TCP ${addresses[0].hostAddress}:$port connected (${System.currentTimeMillis() - t1} ms)")
            if (canceled) return
            val t2 = System.currentTimeMillis()
            val reachable = addresses[0].isReachable(1000)
            step("PING ${addresses[0].hostAddress} reachable=$reachable (${System.currentTimeMillis() - t2} ms)")
            if (canceled) return
            post { listener?.onFinish(log.toString()) }
        } catch (e: Exception) {
            if (!canceled) post { listener?.onFailed(e) }
        }
    }

    private fun post(block: () -> Unit) {
        main.post { if (!canceled) block() }
    }
}
