/*
 * A no-argument callback that sends the RetryLoadData intent to the ticket detail view model.
 */
package com.talrirel.android.screens.support.ticketDetail

internal class TicketDetailRetryClick(

    private val vm: TicketDetailViewModel,

) : () -> Unit {

    override fun invoke() {
        vm.sendIntent(TicketDetailIntent.RetryLoadData)
    }
}
