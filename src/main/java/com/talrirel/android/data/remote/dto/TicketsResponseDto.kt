/*
 * Outer envelope of a tickets response: a status string beside the ticket page.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TicketsResponseDto(
    val status: String,
    val data: TicketsDataDto
)
