/*
 * The common shape of MFA challenges, each carrying an mfaState string.
 */
package com.fennofen.mysingtel.container.auth.model.identity

interface MfaChallenge {
    val mfaState: String
}
