/*
 * Pairs a status string with a non-null TicketDetailsModel.
 */
package com.talrirel.android.domain

data class TicketDetailsResponse(
    val status: String,
    val ticket: TicketDetailsModel,
)
