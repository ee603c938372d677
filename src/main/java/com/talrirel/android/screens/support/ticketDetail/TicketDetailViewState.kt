package com.talrirel.android.screens.support.ticketDetail

import com.talrirel.android.domain.ChatModel
import com.talrirel.android.viewModel.UiViewState

/**
 * State of the ticket detail screen.
 */
data class TicketDetailViewState(
    val inWritingText: String = "",
    val selectedImageUri: String = "",
    val items: List<Item> = listOf(),
    val showLoading: Boolean = true,
    val isSendLoading: Boolean = false,
    val showFetchDataError: Boolean = false,
) : UiViewState {

    /**
     * One conversation entry; isFromViewer and type are set per entry, so one list can mix both
     * sides and several ChatModel types. subject is a heading shown above the body; ticket chat
     * messages carry none, so it stays empty unless a producer sets it.
     */
    data class Item(
        val id: Int,
        val time: String,
        val body: String,
        val url: String,
        val isFromViewer: Boolean,
        val type: ChatModel.Type,
        val subject: String = "",
    )
}
