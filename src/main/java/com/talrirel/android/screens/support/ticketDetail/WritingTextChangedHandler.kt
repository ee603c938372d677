/*
 * Wraps each new text value in a WritingTextChanged intent and sends it to the ticket detail view
 * model.
 */
package com.talrirel.android.screens.support.ticketDetail

internal class WritingTextChangedHandler(

    private val vm: TicketDetailViewModel,

) : (String) -> Unit {

    override fun invoke(newText: String) {
        vm.sendIntent(TicketDetailIntent.WritingTextChanged(newText))
    }
}
