/*
 * Runtime method marker whose type selects which stored user token the token interceptor attaches
 * as the User-Authorization header.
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
public @interface UserAuthRequired {
  int type();
}
