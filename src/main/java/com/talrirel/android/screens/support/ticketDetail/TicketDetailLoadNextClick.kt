/*
 * A no-argument callback that sends the LoadNext intent to the ticket detail view model.
 */
package com.talrirel.android.screens.support.ticketDetail

internal class TicketDetailLoadNextClick(

    private val vm: TicketDetailViewModel,

) : () -> Unit {

    override fun invoke() {
        vm.sendIntent(TicketDetailIntent.LoadNext)
    }
}
