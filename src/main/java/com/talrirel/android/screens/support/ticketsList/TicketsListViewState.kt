/*
 * Immutable state for the support tickets screen, grouping loading and error flags, reseller
 * contact details, the tickets and FAQ content.
 */
package com.talrirel.android.screens.support.ticketsList

import com.talrirel.android.domain.FaqItemModel
import com.talrirel.android.domain.TextLinkModel
import com.talrirel.android.domain.TicketModel
import com.talrirel.android.viewModel.UiViewState

/**
 * With every default, the screen is enabled, not loading, has no error, no reseller links or
 * prices, no tickets, and the FAQ view is hidden with no type.
 */
data class TicketsListViewState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val isEnabled: Boolean = true,
    val resellerMessage: String = "",
    val resellerTelegram: TextLinkModel? = null,
    val resellerWhatsapp: TextLinkModel? = null,
    val resellerPrices: List<String> = emptyList(),
    val tickets: List<TicketModel> = emptyList(),
    val showFaqView: Boolean = false,
    val faqItems: List<FaqItemModel> = emptyList(),
    val faqType: String? = null,
) : UiViewState
