/*
 * User inputs for the ticket detail screen: text edits, a chosen image URI as a string, loading
 * the next page, sending, and retrying data loading.
 */
package com.talrirel.android.screens.support.ticketDetail

import com.talrirel.android.viewModel.UiIntent

sealed class TicketDetailIntent : UiIntent {
    data class WritingTextChanged(val newString: String) : TicketDetailIntent()
    data class OnSelectImage(val uri: String) : TicketDetailIntent()
    data object LoadNext : TicketDetailIntent()
    data object OnSendClick : TicketDetailIntent()
    data object RetryLoadData : TicketDetailIntent()
}
