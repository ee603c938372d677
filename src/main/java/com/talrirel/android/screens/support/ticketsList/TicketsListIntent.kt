/*
 * Defines the intents the tickets list screen sends: loading tickets, starting a new ticket,
 * opening a ticket by title and id, or showing the list again.
 */
package com.talrirel.android.screens.support.ticketsList

import com.talrirel.android.viewModel.UiIntent

sealed class TicketsListIntent : UiIntent {
    data object LoadTickets : TicketsListIntent()
    data object OnNewTicket : TicketsListIntent()
    data class OnClickTicket(val title: String, val id: Int) : TicketsListIntent()
    data object ShowTicketsList : TicketsListIntent()
}
