/*
 * Holds the tag string ONEPASS_ACCOUNT, written in a path-like form.
 */
package com.fennofen.mysingtel.util;

public class CacheTags {
    public static final String ONEPASS_ACCOUNT = "default/account";
}
