/*
 * Models a ticket-creation response as a status string plus a required CreateTicketDataDto
 * payload, mapped by kotlinx.serialization.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateTicketResponseDto(
    val status: String,
    val data: CreateTicketDataDto,
)
