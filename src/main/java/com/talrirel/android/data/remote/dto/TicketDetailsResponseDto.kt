/*
 * Wraps a response as a status string beside its payload under data.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TicketDetailsResponseDto(
    val status: String,
    val data: TicketDetailsDataDto
)
