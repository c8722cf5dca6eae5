// Stand-in for the request signer: the product signs requests with its native library
// (JniManager.sign), which can't be had; the backend stand-in ignores the signature header.
package app.signing

import okhttp3.Request

object RequestSigner {
    /** The value of the "signature" header: this stand-in signs nothing and gives an empty value. */
    @JvmStatic
    fun getSignValue(request: Request): String = ""
}
