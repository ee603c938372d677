/*
 * User inputs for the new-ticket screen: editing the title or content, submitting, and picking an
 * image passed as a URI string.
 */
package com.talrirel.android.screens.support.newTicket

import com.talrirel.android.viewModel.UiIntent

sealed class NewTicketIntent : UiIntent {
    data class UpdateTicketTitle(val title: String) : NewTicketIntent()
    data class UpdateTicketContent(val content: String) : NewTicketIntent()
    data object SubmitTicket : NewTicketIntent()
    data class OnSelectImage(val uri: String) : NewTicketIntent()
}
