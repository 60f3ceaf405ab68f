@file:JvmName("MessagingEventSubscriptionManagerKt")

package com.evdedex.messaging.commands.tasks

// Runs block when the receiver is null and returns the receiver unchanged
inline infix fun <T> T?.guard(block: (T?) -> Unit): T? {
    if (this == null) block(this)
    // The result stays nullable; callers rely on block leaving through a non-local return.
    return this
}
