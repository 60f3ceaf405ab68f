/*
 * Runtime-retained method marker that the request-signing interceptor reads from the Retrofit
 * invocation to decide whether to add signature headers.
 */
package com.fennofen.mysingtel.container.auth.model;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SignedRequest {
}
