/*
 * One-off UI actions for ticket details; a toast holds optional raw text and an optional string
 * resource id.
 */
package com.talrirel.android.screens.support.ticketDetail

import com.talrirel.android.viewModel.UiAction

sealed class TicketDetailActions : UiAction {
    data class Toast(val message: String? = null, val messageRes: Int? = null) : TicketDetailActions()
}
