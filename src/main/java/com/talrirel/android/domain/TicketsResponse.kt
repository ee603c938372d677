/*
 * Wraps a status string together with the ticket list and its pagination.
 */
package com.talrirel.android.domain

data class TicketsResponse(
    val status: String,
    val data: TicketsData
)
