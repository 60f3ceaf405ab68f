/*
 * Holds an OTP challenge token and a retryAfter value, with no MFA state.
 */
package com.fennofen.mysingtel.container.auth.model.identity

data class OTPRequest(
        val challengeToken: String,
        val retryAfter: Int
)
