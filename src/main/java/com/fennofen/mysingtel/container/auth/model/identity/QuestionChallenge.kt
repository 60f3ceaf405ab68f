/*
 * An MFA challenge carrying the collection of questions to answer.
 */
package com.fennofen.mysingtel.container.auth.model.identity

data class QuestionChallenge(
        override val mfaState: String,
        val challenges: Collection<MFAQuestion>
) : MfaChallenge
