package com.evdedex.infra.model

import com.evdedex.infra.auth.LPAuthenticationParams

/**
 * The consumer that the identity provider authenticated for a brand.
 */
class Consumer(
    val lpAuthenticationParams: LPAuthenticationParams?,
    val brandId: String,
    val consumerId: String?,
    val originalConsumerId: String?,
    val lpToken: String?
)
