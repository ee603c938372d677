/*
 * Drives a support-ticket form, in which edit intents copy new title, description or image values
 * into the view state. A submit intent first validates that state, then creates a ticket from the
 * title, then posts the description and optional image as a message on it. The two repository
 * calls run in order inside one coroutine, and the message is sent only once creation succeeds,
 * using the returned ticket id. Full success clears the form, sets isSuccess, shows a toast and
 * pops the screen. Either failure clears loading, stores an error text, shows a toast and logs the
 * error.
 */
package com.talrirel.android.screens.support.newTicket

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.BaseResult
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.viewModel.BaseViewModel
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import timber.log.Timber

class NewTicketViewModel : BaseViewModel<NewTicketViewState, NewTicketIntent, NewTicketActions>() {

    private val repo by inject<MenaRepository>()
    private val menaDataStore by inject<MenaDataStore>()

    /**
     * A getter, so each access builds a fresh default state.
     */
    override val initialState: NewTicketViewState get() = NewTicketViewState()

    fun navigateBack() {
        viewModelScope.launch {
            router.popBackStack()
        }
    }

    override fun onIntent(intent: NewTicketIntent) {
        when (intent) {
            is NewTicketIntent.SubmitTicket -> submitTicket()
            is NewTicketIntent.UpdateTicketTitle -> publishViewState(
                viewState.value.copy(ticketTitle = intent.title)
            )
            is NewTicketIntent.UpdateTicketContent -> publishViewState(
                viewState.value.copy(ticketContent = intent.content)
            )
            is NewTicketIntent.OnSelectImage -> publishViewState(
                viewState.value.copy(selectedImageUri = intent.uri)
            )
        }
    }

    /**
     * Title, content and image are read before the coroutine starts, so edits made during the
     * request do not change what is sent.
     */
    private fun submitTicket() {
        // Get the current state values
        val title = viewState.value.ticketTitle
        val content = viewState.value.ticketContent
        val selectedImageUri = viewState.value.selectedImageUri

        // Validate inputs
        if (title.isBlank()) {
            sendAction(NewTicketActions.Toast("Please enter a title for the ticket"))
            return
        }
        // Either an image or a description is enough; for example, a blank description with a
        // selected image passes.
        if (selectedImageUri.isEmpty() && content.isBlank()) {
            sendAction(NewTicketActions.Toast("Please enter a description or select an image"))
            return
        }

        // Show loading indicator
        publishViewState(
            viewState.value.copy(isLoading = true)
        )

        // isLoading was set before launching, and each failure branch below resets it.
        viewModelScope.launch {
            val ticketResult = repo.createTicket(title)
            ticketResult.doOnSuccess { response ->
                // After ticket creation, send message with image if selected
                val ticketId = response.ticket.id
                // An empty string means no image, so both the uri and the file name reach
                // sendTicketMessage as null; otherwise the name is menaTicket plus the current
                // epoch milliseconds plus .jpg.
                val imageUri = if (selectedImageUri.isNotEmpty())
                    Uri.parse(selectedImageUri) else null

                // Generate a filename for the image if needed
                val imageFileName = if (imageUri != null)
                    "menaTicket${System.currentTimeMillis()}.jpg" else null

                // Send the ticket message, with the image if any
                val msgResult = repo.sendTicketMessage(
                    ticketId,
                    content,
                    imageUri,
                    imageFileName
                )

                // The reset copy leaves error untouched, so text from an earlier failed attempt
                // stays in the state.
                msgResult.doOnSuccess {
                    // Update UI on success - reset the form
                    publishViewState(
                        viewState.value.copy(
                            isLoading = false,
                            ticketTitle = "",
                            ticketContent = "",
                            selectedImageUri = "",
                            isSuccess = true
                        )
                    )
                    sendAction(NewTicketActions.Toast("Ticket submitted successfully"))
                    // navigateBack launches its own coroutine to pop the back stack.
                    navigateBack()
                }

                // The fields are kept here, so submitting again calls createTicket again rather
                // than reusing this ticket id.
                msgResult.doOnFailure { err ->
                    // Update UI on message send failure
                    publishViewState(
                        viewState.value.copy(
                            isLoading = false,
                            error = resolveErrorMessage(err).first ?: "Something went wrong"
                        )
                    )
                    // The fallbacks differ: the state gets "Something went wrong" while the toast
                    // shows "Failed to send message".
                    sendAction(NewTicketActions.Toast(resolveErrorMessage(err).first ?: "Failed to send message"))

                    // Mena errors log their message text, and Unknown errors log the exception
                    // itself.
                    when(err){
                        is BaseResult.Error.Mena -> {
                            Timber.e("New ticket message error (Mena): ${err.message}")
                        }
                        is BaseResult.Error.Unknown -> {
                            Timber.e(err.exception)
                        }
                    }
                }
            }
            // Handle ticket creation failure
            ticketResult.doOnFailure { err ->
                val message = resolveErrorMessage(err).first
                // When creation fails, no message is sent and the form fields are kept.
                publishViewState(
                    viewState.value.copy(
                        isLoading = false,
                        error = message ?: "Something went wrong"
                    )
                )
                sendAction(NewTicketActions.Toast(message ?: "Failed to create ticket"))

                when(err){
                    is BaseResult.Error.Mena -> {
                        Timber.e("Create ticket error (Mena): ${err.message}")
                    }
                    is BaseResult.Error.Unknown -> {
                        Timber.e(err.exception)
                    }
                }
            }

        }
    }
}
