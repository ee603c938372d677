/*
 * Defines the one-off UI action the tickets list emits. Toast takes literal text or a string
 * resource id, and both default to null.
 */
package com.talrirel.android.screens.support.ticketsList

import androidx.annotation.StringRes
import com.talrirel.android.viewModel.UiAction

sealed class TicketsListActions : UiAction {
    data class Toast(val message: String? = null, @StringRes val messageRes: Int? = null) :
        TicketsListActions()
}
