/*
 * Reports a login's outcome; onCredentials defaults to false, so implementers may omit it.
 */
package com.veldato.ralnono.login

interface AuthCallback {

    fun onCredentials(credentials: AuthCredentials, stage: AuthCredentialStage): Boolean = false

    fun onSuccess(jsonData: String)

    fun onFailure(code: Int, message: String)

    fun onCancelled()
}
