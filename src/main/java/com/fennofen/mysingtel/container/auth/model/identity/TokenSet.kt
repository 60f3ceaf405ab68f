/*
 * A token pair contract with both tokens nullable; implementations may narrow them.
 */
package com.fennofen.mysingtel.container.auth.model.identity

interface TokenSet {
    val refreshToken: String?
    val accessToken: String?
}
