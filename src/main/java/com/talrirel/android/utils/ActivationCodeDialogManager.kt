/*
 * Keeps the Compose state for a single alert dialog and switches it between plain message, error,
 * loading and activation-success modes. Each show method first calls dismissDialog to clear the
 * flags and callbacks, then sets the title, message and mode flags, and sets showDialog last.
 * DialogContent reads that state from a composition and picks the body: loading first, then
 * success, then plain text. The success mode reads the first splash model from context.splashFlow
 * to get its terms link, so it must be called from a coroutine.
 */
package com.talrirel.android.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.talrirel.android.R
import com.talrirel.android.ui.theme.errorColor
import com.talrirel.android.ui.theme.supportGreen
import com.talrirel.android.worker.splashFlow
import kotlinx.coroutines.flow.firstOrNull

// Manages the dialogs shown while handling an activation code
class ActivationCodeDialogManager(private val context: Context) {
    // dialog state
    private var showDialog by mutableStateOf(false)
    /**
     * These are backed by Compose state, so assigning them from any show or dismiss method makes
     * DialogContent recompose.
     */
    private var dialogTitle by mutableStateOf("")
    private var dialogMessage by mutableStateOf("")

    private var isErrorDialog by mutableStateOf(false)
    /**
     * These three are held as MutableState objects rather than delegated, so every read and write
     * goes through .value.
     */
    private var isActivationSuccessDialog = mutableStateOf(false)
    private var isLoadingDialog = mutableStateOf(false)
    private var isCancellable = mutableStateOf(true)
    /**
     * This is a plain field, not Compose state; only the success path sets it, and dismissDialog
     * clears it.
     */
    private var onAcceptCallback: (() -> Unit)? = null
    /**
     * dismissDialog never resets this, but DialogContent only reads it while
     * isActivationSuccessDialog is true.
     */
    private var dialogAnnotatedMessage by mutableStateOf(AnnotatedString(""))

    // shows basic message dialog
    fun showDialog(title: String, message: String, isError: Boolean = false) {
        // If an error dialog with a cancel callback is still up, this reset runs that callback
        // before the new message replaces it.
        dismissDialog()
        dialogTitle = title
        dialogMessage = message
        isErrorDialog = isError
        showDialog = true
    }

    // shows success dialog with terms acceptance
    suspend fun showActivationSuccessDialog(
        apiMessage: String? = null,
        onAccept: () -> Unit
    ) {
        dismissDialog()
        // This suspends until the flow emits once; if the flow completes without emitting, the
        // terms link falls back to an empty string.
        val splashModel = context.splashFlow.firstOrNull()
        val termsLink = splashModel?.termsAndConditionsLink ?: ""
        // A null or empty apiMessage both select the built-in text.
        val defaultMessage = apiMessage.orEmpty().takeIf { it.isNotEmpty() } ?:
        "Dear user, your account has been activated, to continue please accept terms of use talrirel"
        val annotatedMessage = buildAnnotatedString {
            // With a server message such as "Activated", the result is "Activated to continue
            // accept terms of use", and the URL annotation covers only the final "terms of use".
            if (!apiMessage.isNullOrEmpty()) {
                append(defaultMessage)
                append(" to continue accept ")
                pushStringAnnotation(tag = "URL", annotation = termsLink)
                withStyle(SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)) {
                    append("terms of use")
                }
                pop()
            } else {
                val termsText = "terms of use"
                // The built-in text is split into the part before "terms of use", the linked
                // phrase, and the rest; the phrase must stay in that text, because indexOf
                // returning -1 would make substring(0, -1) throw.
                val startIndex = defaultMessage.indexOf(termsText)
                val endIndex = startIndex + termsText.length
                append(defaultMessage.substring(0, startIndex))
                pushStringAnnotation(tag = "URL", annotation = termsLink)
                withStyle(SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)) {
                    append(termsText)
                }
                pop()
                append(defaultMessage.substring(endIndex))
            }
        }

        dialogTitle = "Success"
        // The plain text is stored too, but the success body renders only the annotated version.
        dialogMessage = defaultMessage
        dialogAnnotatedMessage = annotatedMessage
        isErrorDialog = false
        isActivationSuccessDialog.value = true
        // When the dialog is non-cancellable, the onDismissRequest in DialogContent ignores
        // outside taps and back presses, so only the Accept button closes it.
        isCancellable.value = false
        onAcceptCallback = onAccept
        showDialog = true
    }

    // shows error dialog, falling back to a generic message when empty
    fun showErrorDialog(message: String, onCancel: (() -> Unit)? = null) {
        dismissDialog()
        // An empty message is replaced with the app's unknownError string resource.
        val finalMessage = message.ifEmpty {
            context.getString(R.string.unknownError)
        }
        showDialog("Error", finalMessage, isError = true)
        // This is assigned after showDialog because the dismissDialog call inside showDialog
        // clears onCancelCallback.
        onCancelCallback = onCancel
    }
    // shows loading dialog (non-cancellable)
    fun showLoadingDialog(message: String) {
        dismissDialog()
        dialogTitle = "Loading"
        dialogMessage = message
        isErrorDialog = false
        isActivationSuccessDialog.value = false
        // Loading mode has no confirm button and cannot be cancelled, so it stays until a later
        // show call or dismissDialog removes it.
        isLoadingDialog.value = true
        isCancellable.value = false
        showDialog = true
    }

    private var onCancelCallback: (() -> Unit)? = null
    // dismisses current dialog
    fun dismissDialog() {
        // Any way of leaving an error dialog runs the cancel callback here: an outside tap, the OK
        // button, or a new show call.
        if (isErrorDialog && onCancelCallback != null) {
            onCancelCallback?.invoke()
        }
        showDialog = false
        isErrorDialog = false
        isActivationSuccessDialog.value = false
        isLoadingDialog.value = false
        // This restores the default, so plain and error dialogs can be dismissed by tapping
        // outside.
        isCancellable.value = true
        onAcceptCallback = null
        onCancelCallback = null
    }

    @Composable
    fun DialogContent(onDismiss: () -> Unit) {
        if (showDialog) {
            // This shadows the constructor context with the composition's context, which is then
            // used to start the browser activity.
            val context = LocalContext.current

            // The lambda is remembered per manager and per onDismiss, and it checks isCancellable
            // when it is called rather than when it is created.
            val onDismissRequest = remember(this, onDismiss) {
                {
                    if (isCancellable.value) {
                        // The caller's onDismiss runs before the state reset, so it still sees the
                        // current mode.
                        onDismiss()
                        dismissDialog()
                    }
                }
            }

            AlertDialog(
                onDismissRequest = onDismissRequest,
                confirmButton = {
                    if (!isLoadingDialog.value) {
                        // Loading dialogs get no confirm button at all.
                        Button(onClick = {
                            when {
                                // Success with a callback runs the accept callback and error runs
                                // the cancel callback; a plain message only gets dismissed.
                                isActivationSuccessDialog.value && onAcceptCallback != null ->
                                    onAcceptCallback?.invoke()
                                isErrorDialog ->
                                    onCancelCallback?.invoke()
                            }
                            dismissDialog()
                        }) {
                            Text(
                                if (isActivationSuccessDialog.value) "Accept and continue" else "OK"
                            )
                        }
                    }
                },
                title = {
                    Text(
                        text = dialogTitle,
                        color = if (isErrorDialog) errorColor else supportGreen
                    )
                },
                text = {
                    if (isLoadingDialog.value) {
                        // The spinner sits centred above the loading message.
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(48.dp),
                                color = MaterialTheme.colorScheme.primary
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            Text(
                                text = dialogMessage,
                                modifier = Modifier.padding(horizontal = 8.dp),
                                color = MaterialTheme.colorScheme.onSurface,
                                textAlign = TextAlign.Center
                            )
                        }
                    } else if (isActivationSuccessDialog.value) {
                        // ClickableText passes the character offset of the tap; looking up URL
                        // annotations over that single offset matches only taps on the linked
                        // phrase, and taps elsewhere do nothing.
                        ClickableText(
                            text = dialogAnnotatedMessage,
                            style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                            onClick = {
                                dialogAnnotatedMessage.getStringAnnotations("URL", it, it)
                                    .firstOrNull()?.let { annotation ->
                                        context.startActivity(
                                            Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(annotation.item)
                                            )
                                        )
                                    }
                            }
                        )
                    } else {
                        // Plain and error dialogs share this body, and they differ only by the
                        // title colour.
                        Text(
                            text = dialogMessage,
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            )
        }
    }
}
