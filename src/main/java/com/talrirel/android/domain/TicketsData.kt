/*
 * Pairs one page of ticket models with the pagination details describing it.
 */
package com.talrirel.android.domain

data class TicketsData(
    val tickets: List<TicketModel>,
    val pagination: TicketsPagination
)
