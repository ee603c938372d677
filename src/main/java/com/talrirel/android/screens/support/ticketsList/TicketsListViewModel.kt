/*
 * Backs the support tickets screen, choosing between a reseller contact view, an FAQ view and the
 * ticket list, and loading tickets on demand. At construction it keeps watching the stored splash
 * settings and rewrites the support-related state on each emission. Screen intents trigger ticket
 * loading or navigation to ticket screens. Every update copies the current view state, so fields
 * set by the splash watcher and by ticket loading persist alongside each other.
 */
package com.talrirel.android.screens.support.ticketsList

import androidx.lifecycle.viewModelScope
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.BaseResult
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.viewModel.BaseViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class TicketsListViewModel : BaseViewModel<TicketsListViewState, TicketsListIntent, TicketsListActions>() {
    private val repo: MenaRepository by inject()
    private val menaDataStore: MenaDataStore by inject()

    init {
        viewModelScope.launch {
            // The collection lasts as long as the view model scope, so a later splash emission can
            // switch the screen between support modes. A null emission publishes nothing and
            // leaves the previous state in place.
            menaDataStore.getSplash().collect { splashResponse ->
                if (splashResponse != null) {
                    // With support disabled, isEnabled stays false and the reseller contact details
                    // are shown instead. The FAQ fields are cleared so stale FAQ data from an
                    // earlier emission cannot remain.
                    if (!splashResponse.isSupportEnabled) {
                        publishViewState(
                            viewState.value.copy(
                                isEnabled = false,
                                resellerMessage = splashResponse.reseller?.textLines?.joinToString("\n") ?: "",
                                resellerTelegram = splashResponse.reseller?.telegram,
                                resellerWhatsapp = splashResponse.reseller?.whatsapp,
                                resellerPrices = splashResponse.reseller?.prices ?: emptyList(),
                                showFaqView = false,
                                faqItems = emptyList(),
                                faqType = null
                            )
                        )
                    } else {
                        // A null helpDesk still counts as enabled, with no FAQ and no faqType.
                        splashResponse.helpDesk?.let { helpDesk ->
                            if (!helpDesk.isFaqNormal && helpDesk.isFaqEdenred) {
                                // This branch is taken only when isFaqNormal is false and
                                // isFaqEdenred is true. For example, false and true shows the FAQ,
                                // but true and true falls through to the branch below.
                                publishViewState(
                                    viewState.value.copy(
                                        isEnabled = true,
                                        showFaqView = true,
                                        faqItems = helpDesk.faqs,
                                        faqType = helpDesk.faqType
                                    )
                                )
                            } else {
                                // In this case faqType is still taken from helpDesk, but there are
                                // no items and the FAQ view is hidden.
                                publishViewState(
                                    viewState.value.copy(
                                        isEnabled = true,
                                        showFaqView = false,
                                        faqItems = emptyList(),
                                        faqType = helpDesk.faqType
                                    )
                                )
                            }
                        } ?: publishViewState(
                            viewState.value.copy(
                                isEnabled = true,
                                showFaqView = false,
                                faqItems = emptyList(),
                                faqType = null
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Each read builds a new default state.
     */
    override val initialState: TicketsListViewState
        get() = TicketsListViewState()

    override fun onIntent(intent: TicketsListIntent) {
        when (intent) {
            TicketsListIntent.LoadTickets -> loadTickets()
            is TicketsListIntent.OnClickTicket -> viewModelScope.launch {
                // The ticket's title and id travel to the detail screen as route arguments.
                router.goto(MenaScreens.TicketDetail(intent.title, intent.id))
            }
            TicketsListIntent.OnNewTicket -> viewModelScope.launch { router.goto(MenaScreens.NewTicket) }
            TicketsListIntent.ShowTicketsList -> {
                // Hide FAQ and load tickets
                publishViewState(viewState.value.copy(showFaqView = false))
                loadTickets()
            }
        }
    }

    /**
     * This is public, so it can also be called outside onIntent.
     */
    fun loadTickets() {
        viewModelScope.launch {
            // A previous error is cleared and the loading flag is raised before the request
            // starts.
            publishViewState(viewState.value.copy(isLoading = true, error = null))
            val result = repo.getAllTickets()

            // A null data counts as a failure even when err is null. The message is used only for
            // a Mena error, so any other error, or none at all, shows "Unknown error".
            if (result.err != null || result.data == null) {
                // The tickets field is not touched here, so a failed reload keeps the previously
                // loaded tickets in the state.
                publishViewState(
                    viewState.value.copy(
                        isLoading = false,
                        error = (result.err as? BaseResult.Error.Mena)?.message ?: "Unknown error"
                    )
                )
            } else {
                // This branch is reached only after the check above found data to be non-null.
                publishViewState(
                    viewState.value.copy(
                        isLoading = false,
                        error = null,
                        tickets = result.data!!.data.tickets,
                    )
                )
            }
        }
    }
}
