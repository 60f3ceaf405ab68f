package com.evdedex.messaging.model

/**
 * Data class encapsulating a ConversationField to transfer a conversation
 * @param field The field key
 * @param type The type of updating method (e.g. ADD / REMOVE)
 * @param userId The userId
 * @param role The user's role (e.g. CONSUMER)
 */
data class ConversationField(
    val field: String,
    val type: String,
    val userId: String,
    val role: String
)
