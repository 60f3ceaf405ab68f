package com.evdedex.infra.utils;

import java.lang.annotation.Documented;

/**
 * Marks an SDK member as deprecated since a time (seconds since the epoch).
 */
@Documented
public @interface LPDeprecated {
    long since();
}
