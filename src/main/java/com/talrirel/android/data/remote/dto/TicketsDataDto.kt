/*
 * Pairs a list of tickets with the paging details that describe it.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TicketsDataDto(
    val tickets: List<TicketDto>,
    val pagination: TicketsPaginationDto
)
