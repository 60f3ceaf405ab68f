package com.evdedex.infra.managers

import com.evdedex.infra.model.Consumer

/**
 * Holds the consumer that the last authentication gave.
 */
class ConsumerManager {
    var activeConsumer: Consumer? = null

    fun hasActiveConsumer(): Boolean = activeConsumer != null
}
