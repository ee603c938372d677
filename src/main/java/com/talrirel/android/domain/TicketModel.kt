/*
 * Ticket record; callers must pass the first five arguments, while the other four can be omitted.
 */
package com.talrirel.android.domain

data class TicketModel(
    val id: Int,
    val subject: String,
    val status: String,
    val open_at: String,
    val closed_at: String?,
    // Optional fields, null by default
    val userId: Int? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val user: TicketUserModel? = null
)
