/*
 * Holds a single drawable resource id, set once in a static initializer.
 */
package com.evdenor.manager;

public final class DrawableIds {
    public static final int resourceId;

    static {
        resourceId = 2131231428;
    }
}
