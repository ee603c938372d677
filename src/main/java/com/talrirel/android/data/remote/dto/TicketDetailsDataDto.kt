/*
 * Serializable wrapper whose single JSON key, ticket, holds ticket details.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TicketDetailsDataDto(
    val ticket: TicketDetailsDto
)
