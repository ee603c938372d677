/*
 * Immutable form state, where an empty selectedImageUri means no image is chosen.
 */
package com.talrirel.android.screens.support.newTicket

import com.talrirel.android.viewModel.UiViewState

data class NewTicketViewState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val ticketTitle: String = "",
    val ticketContent: String = "",
    val selectedImageUri: String = "",
    val isSuccess: Boolean = false,
) : UiViewState
