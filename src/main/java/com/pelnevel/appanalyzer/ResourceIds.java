/*
 * Exposes one raw resource id as a public constant.
 */
package com.pelnevel.appanalyzer;

public final class ResourceIds {
    public static final int resourceId = R.raw.appanalyzer_config_default;
}
