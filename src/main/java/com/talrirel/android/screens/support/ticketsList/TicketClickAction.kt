/*
 * Builds a click callback that sends this ticket's subject and id to the view model as an
 * OnClickTicket intent.
 */
package com.talrirel.android.screens.support.ticketsList

import com.talrirel.android.domain.TicketModel

fun TicketClickAction(viewModel: TicketsListViewModel, ticket: TicketModel): () -> Unit = {
    viewModel.sendIntent(
        TicketsListIntent.OnClickTicket(
            title = ticket.subject,
            id = ticket.id
        )
    )
}
