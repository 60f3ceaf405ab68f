/*
 * A marker annotation for functions that need authentication, kept at runtime so reflection can
 * read it.
 */
package com.fennofen.mysingtel.container.auth.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.FUNCTION)
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class AuthRequired()
