package com.evdedex.infra.log

/**
 * The SDK flows that LPLog can name after a line's tag.
 */
enum class FlowTags(val apiName: String) {
    DIALOGS("Dialogs")
}
