/*
 * Tells whether credentials given to onCredentials are provisional or final.
 */
package com.veldato.ralnono.login

enum class AuthCredentialStage {
    PROVISIONAL,
    FINAL
}
