/*
 * Turns each selected image string into an OnSelectImage intent and sends it to the ticket detail
 * view model.
 */
package com.talrirel.android.screens.support.ticketDetail

internal class SelectImageHandler(

    private val vm: TicketDetailViewModel,

    ) : (String) -> Unit {

    override fun invoke(newImage: String) {
        vm.sendIntent(TicketDetailIntent.OnSelectImage(newImage))
    }
}
