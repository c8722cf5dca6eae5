// Stand-in for the vendor account SDK's environment settings (the SDK and its app credentials can't
// be had): the prod environment holds no credentials, and the LoginImplement stand-in needs none.
package com.veldato.ralnono.login

class EnvironmentConfig(
    val appId: String,
    val appKey: String,
    val appSecret: String,
    val customString: String
) {
    companion object {
        val prod = EnvironmentConfig("", "", "", "")
    }
}
