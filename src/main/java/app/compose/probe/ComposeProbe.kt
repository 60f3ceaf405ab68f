package app.compose.probe

import androidx.compose.ui.Modifier

/**
 * Reports whether the Compose UI classes can be loaded at runtime.
 */
object ComposeProbe {

    @Suppress("UNUSED_VARIABLE")
    fun isComposeAvailable(): Boolean {
        return try {
            // Touching Modifier forces class loading. A missing Compose runtime throws an Error,
            // caught below as Throwable.
            val m = Modifier
            true
        } catch (e: Throwable) {
            false
        }
    }
}
