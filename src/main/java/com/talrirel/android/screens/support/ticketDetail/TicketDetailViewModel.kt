/*
 * Loads a support ticket's chat page by page from the repository, turns each record into a screen
 * item and publishes the growing list. It also holds the draft text and the chosen image, and
 * sends them as a new message. Each page request passes the id of the last loaded item as a
 * cursor, so allItems must stay in loaded order. A successful send clears the list and reloads it
 * from the start.
 */
package com.talrirel.android.screens.support.ticketDetail

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.BaseResult
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.viewModel.BaseViewModel
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import timber.log.Timber

class TicketDetailViewModel(val ticketId: Int) :
    BaseViewModel<TicketDetailViewState, TicketDetailIntent, TicketDetailActions>() {
    private val repo: MenaRepository by inject()

    private val menaDataStore: MenaDataStore by inject()
    private var mPage = 0
    /**
     * Set to false while a request is running and afterwards to the server's hasMorePage value, so
     * LoadNext cannot start a second fetch at the same time.
     */
    private var canLoadNextPage = true

    override val initialState: TicketDetailViewState
        get() = TicketDetailViewState()
    private var inWritingText = ""
    private var selectedImageUri = ""

    /**
     * Holds every item loaded so far, in order; its last id is the cursor for the next page.
     */
    private val allItems = ArrayList<TicketDetailViewState.Item>()

    init {
        viewModelScope.launch {
            allItems.clear()
            mPage = 0
            loadData()
        }
    }

    private fun loadData(isInitialLoad: Boolean = true) {
        // Only a first or retried load shows the spinner; later pages are appended without it.
        if (isInitialLoad) publishViewState(viewState.value.copy(showLoading = true, showFetchDataError = false))
        canLoadNextPage = false
        viewModelScope.launch {
            // The id of the last loaded chat is the cursor for the next page
            val response =
                repo.getTicketById(ticketId, if (allItems.isNotEmpty()) allItems.last().id else null)

            response.data?.let {
                allItems.addAll(it.ticket.chats.data.map { model -> model.toUi() })
                publishViewState(viewState.value.copy(items = allItems.toList(), showLoading = false))
                // Marks the ticket as seen once per full load, not once per page.
                if (isInitialLoad) repo.seenTicket(ticketId)
                canLoadNextPage = it.ticket.chats.pagination.hasMorePage
                // Keep loading until every page has been fetched
                if (canLoadNextPage) loadData(false)
            }

            response.err?.let {
                // Items that were already loaded stay in the state; only the flags change.
                publishViewState(viewState.value.copy(showLoading = false, showFetchDataError = true))
                when (it) {
                    is BaseResult.Error.Unknown -> {
                        Timber.e(it.exception)
                    }

                    is BaseResult.Error.Mena -> {
                        Timber.e("Ticket detail load error (Mena): ${it.message}")
                    }
                }
            }
        }
    }

    override fun onIntent(intent: TicketDetailIntent) {
        when (intent) {
            TicketDetailIntent.LoadNext -> {
                // Ignored while a request is running or when the server reported no more pages.
                if (canLoadNextPage) loadData(false)
            }

            is TicketDetailIntent.WritingTextChanged -> {
                inWritingText = intent.newString
                publishViewState(viewState.value.copy(inWritingText = inWritingText))
            }

            is TicketDetailIntent.OnSelectImage -> {
                selectedImageUri = intent.uri
                publishViewState(viewState.value.copy(selectedImageUri = selectedImageUri))
            }

            TicketDetailIntent.OnSendClick -> handleSendMessage()
            // The list is not cleared, so a retry resumes from the last item that loaded.
            TicketDetailIntent.RetryLoadData -> loadData(true)
        }
    }

    private fun handleSendMessage() {
        toggleIsSendLoading()
        // An empty string means no image is attached.
        val uri = if (selectedImageUri.isNotEmpty()) Uri.parse(selectedImageUri) else null
        // A file name is made only when there is an image, and the current milliseconds keep it
        // distinct between sends.
        val fileName = uri?.let { "menaMessage${System.currentTimeMillis()}.jpg" }

        viewModelScope.launch {
            val response = repo.sendTicketMessage(
                ticketId,
                inWritingText, uri, fileName
            )

            response.data?.let {
                // Flips the send spinner back off; this works only because it runs exactly once
                // after the single call before the request.
                toggleIsSendLoading()
                publishViewState(viewState.value.copy(inWritingText = "", selectedImageUri = ""))
                inWritingText = ""
                selectedImageUri = ""
                Timber.i("Ticket Message Uploaded Successfully ${it.isSuccess}")
                // Clearing the list first makes the cursor null, so the whole chat, including the
                // new message, is fetched again.
                allItems.clear()
                loadData(true)
            }

            response.err?.let {
                // On failure the draft text and image are kept so the user can send again.
                toggleIsSendLoading()
                when (it) {
                    is BaseResult.Error.Unknown -> {
                        Timber.e(it.exception)
                    }

                    is BaseResult.Error.Mena -> {
                        Timber.e("Ticket detail send error (Mena): ${it.message}")
                    }
                }
            }
        }
    }

    /**
     * Inverts the flag rather than setting it, so every call to turn it on needs exactly one
     * matching call to turn it off.
     */
    private fun toggleIsSendLoading() {
        publishViewState(viewState.value.copy(isSendLoading = !viewState.value.isSendLoading))
    }
}
