/*
 * Bundles access and refresh tokens with an expiresIn value for onCredentials.
 */
package com.veldato.ralnono.login

data class AuthCredentials(
    val accessToken: String,
    val refreshToken: String,
    val expiresIn: Int
)
