/*
 * An MFA challenge answered by OTP, with its token and retryAfter value.
 */
package com.fennofen.mysingtel.container.auth.model.identity

data class OTPChallenge(
        override val mfaState: String,
        val challengeToken: String,
        val retryAfter: Int
) : MfaChallenge
