/*
 * One-off effects for the new-ticket screen: going back, or showing a toast.
 */
package com.talrirel.android.screens.support.newTicket

import androidx.annotation.StringRes
import com.talrirel.android.viewModel.UiAction

sealed class NewTicketActions : UiAction {
    data object NavigateBack : NewTicketActions()

    /**
     * The toast text is either a literal message or a string resource id, and both default to
     * null.
     */
    data class Toast(
        val message: String?=null,
        @StringRes val messageRes: Int?=null
    ) : NewTicketActions()

}
