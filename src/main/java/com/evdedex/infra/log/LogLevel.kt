package com.evdedex.infra.log

/**
 * Levels from the most to the least severe: a line is printed when its level is at or below
 * LPLog.loggingLevel.
 */
enum class LogLevel(val abbreviation: String) {
    ERROR("E"), WARNING("W"), INFO("I"), DEBUG("D"), VERBOSE("V")
}
