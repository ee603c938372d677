/*
 * A ticket's user; id, name and email have no defaults, so decoding fails if any is missing.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TicketUserDto(
    val id: Int,
    val name: String,
    val email: String
)
