/*
 * A no-argument callback that sends the OnSendClick intent to the ticket detail view model.
 */
package com.talrirel.android.screens.support.ticketDetail

internal class TicketDetailSendClick(

    private val vm: TicketDetailViewModel,

) : () -> Unit {

    override fun invoke() {
        vm.sendIntent(TicketDetailIntent.OnSendClick)
    }
}
