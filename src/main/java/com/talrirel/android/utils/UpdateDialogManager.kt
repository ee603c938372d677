/*
 * Decides from two build-number strings whether to prompt for a forced or optional update, and
 * shows the prompt as a Compose alert dialog. evaluate compares the strings with the app's version
 * code and sets observable state; DialogContent reads that state, so an evaluate call that changes
 * it recomposes the dialog.
 */
package com.talrirel.android.utils

import android.content.Context
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import com.talrirel.android.BuildConfig

class UpdateDialogManager(
    private val context: Context,
) {
    /**
     * Backed by Compose snapshot state, so writes from evaluate or from the dialog buttons
     * recompose DialogContent.
     */
    private var showDialog by mutableStateOf(false)
    private var isForce by mutableStateOf(false)
    private var message by mutableStateOf("")

    // Flag to ensure we show the optional dialog only once per manager instance
    private var optionalShownThisSession = false

    fun evaluate(
        forceBuildStr: String?,
        optionalBuildStr: String?,
    ) {
        // Build number of this app version
        val currentBuild = BuildConfig.VERSION_CODE
        // Null, blank or non-numeric strings give null, which turns that check off; for example
        // "abc" never triggers a dialog.
        val forceBuild = forceBuildStr?.toIntOrNull()
        val optionalBuild = optionalBuildStr?.toIntOrNull()

        // Example: with version code 10, force "12" and optional "11" give a forced dialog, while
        // force "9" and optional "11" fall through to the optional branch.
        when {
            // Force update takes precedence over optional updates
            forceBuild != null && currentBuild < forceBuild -> {
                isForce = true
                message = DEFAULT_MESSAGE
                showDialog = true
            }

            // Optional update - show only once per session
            optionalBuild != null && currentBuild < optionalBuild -> {
                // Once set, the flag stays true for this instance, so later optional matches are
                // ignored even after the dialog is dismissed; a forced match still shows.
                if (!optionalShownThisSession) {
                    isForce = false
                    message = DEFAULT_MESSAGE
                    showDialog = true
                    optionalShownThisSession = true // show at most once per app session
                }
            }

            else -> {
                // currentBuild is up-to-date; no dialog needed
            }
        }
    }

    @Composable
    fun DialogContent() {
        if (!showDialog) return

        // For a forced update, dismiss requests are ignored, there is no Later button, and Update
        // Now leaves the dialog open.
        AlertDialog(
            onDismissRequest = { if (!isForce) showDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        openAppInGooglePlay(context)
                        if (!isForce) showDialog = false
                    },
                ) {
                    Text("Update Now")
                }
            },
            dismissButton = if (!isForce) {
                {
                    Button(onClick = { showDialog = false }) {
                        Text("Later")
                    }
                }
            } else null,
            title = {
                Text(
                    text = "Update available",
                    color = if (isForce) Color.Red else Color(0xFFFFC107),
                )
            },
            text = {
                Text(
                    text = message,
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Start,
                )
            },
        )
    }

    companion object {
        private const val DEFAULT_MESSAGE = "New update is available, please update to the last version."
    }
}
