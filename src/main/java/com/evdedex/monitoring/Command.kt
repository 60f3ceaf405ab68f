package com.evdedex.monitoring

/**
 * A monitoring request that runs when executed.
 */
interface Command {
    fun execute()
}
