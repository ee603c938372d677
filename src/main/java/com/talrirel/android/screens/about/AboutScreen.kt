/*
 * Renders the About screen as one scrolling block: a header, account details, bordered link
 * buttons, a delete-account button and, when view state asks for it, a confirmation dialog. Every
 * shown value is read from the model's viewState, and user taps go back to the model as intents,
 * except restore, which calls restorePurchase directly. One-off effects flow the other way: a
 * launched effect collects the model's actions and turns each one into opening a web link, showing
 * a toast or starting a worker.
 */
package com.talrirel.android.screens.about

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talrirel.android.R
import com.talrirel.android.screens.about.composable.AboutContent
import com.talrirel.android.ui.composables.HeaderWithBackButton
import com.talrirel.android.ui.composables.MenaTextButtonWithBoarder
import com.talrirel.android.ui.theme.errorColor
import com.talrirel.android.ui.theme.noticeTextColor
import com.talrirel.android.utils.openWebUrl
import com.talrirel.android.utils.toast
import com.talrirel.android.viewModel.viewModelByFactory
import com.talrirel.android.worker.AnalyticsReporterWorker
import com.talrirel.android.worker.GetSplashWorker

/**
 * The model parameter defaults to an AboutViewModel built through viewModelByFactory, so callers,
 * including the preview below, may omit it.
 */
@Composable
fun AboutScreen(
    modifier: Modifier = Modifier,
    model: AboutViewModel = viewModelByFactory {
        AboutViewModel()
    }
) {
    val context = LocalContext.current
    // Keyed on Unit, this effect starts once when the screen enters composition and is cancelled
    // when it leaves. So the visit is reported once per entry, not on every recomposition, and
    // actions are collected only while the screen is shown.
    LaunchedEffect(Unit) {
        AnalyticsReporterWorker.reportAboutPageVisited()
        model.actions.collect { action ->
            when (action) {
                is AboutAction.OpenWeb -> openWebUrl(context, action.link)
                is AboutAction.ShowToast -> {
                    // A literal message takes precedence; the string resource is shown only when
                    // message is null, and an action with neither shows nothing.
                    action.message?.let { context.toast(it) }
                        ?: action.messageRes?.let { context.toast(it) }
                }

                // Starts GetSplashWorker with the current context and a fixed label string for
                // this screen's restore flow.
                AboutAction.RunGetSplashWorker -> GetSplashWorker.run(
                    context,
                    "about_restore_purchase"
                )
            }
        }
    }
    // All content sits in a single item, so the whole page scrolls as one block rather than being
    // laid out lazily row by row.
    LazyColumn(modifier) {
        item {

            HeaderWithBackButton {
                // Back navigation is only forwarded to the model as an intent; this composable
                // pops nothing itself.
                model.sendIntent(AboutIntent.OnBackClick)
            }
            Spacer(Modifier.height(32.dp))

            // The model's remainedTitle field is passed as the remainedDays argument.
            AboutContent(
                email = model.viewState.value.email,
                username = model.viewState.value.username,
                appVersion = model.viewState.value.appVersion,
                remainedDays = model.viewState.value.remainedTitle
            )

            BoxWithConstraints(
                Modifier.fillMaxWidth()
            ) {
                // With no keys, remember computes the width once from the first measured maxWidth
                // and keeps it for as long as this composition lives. For example, a 400dp box
                // gives 400 / 2 - 16 = 184dp per button.
                val buttonWidth = remember {
                    maxWidth / 2 - 16.dp
                }
                Column(
                    Modifier.fillMaxWidth()
                ) {
                    // Continuing the 400dp example, two 184dp buttons plus 16dp of row padding on
                    // each side fill exactly 400dp. The left button's 8dp end padding is applied
                    // after width, so it sits inside the 184dp, leaving 176dp of content and an
                    // 8dp gap.
                    Row(
                        Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 16.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {

                        MenaTextButtonWithBoarder(
                            Modifier
                                .width(buttonWidth)
                                .padding(end = 8.dp),
                            text = stringResource(R.string.restorePurchase),
                            loading = model.viewState.value.isInRestoring
                        ) {
                            // Taps are ignored while isInRestoring is true, so a second restore
                            // cannot start before the first finishes. The same flag drives the
                            // button's loading state.
                            if (!model.viewState.value.isInRestoring) {
                                // A fresh PurchaseHistoryManager is built on each accepted tap
                                // from the application context, which does not hold a reference to
                                // the current Activity.
                                model.restorePurchase(
                                    PurchaseHistoryManager(
                                        context.applicationContext
                                    )
                                )
                            }
                        }

                        MenaTextButtonWithBoarder(
                            Modifier.width(buttonWidth),
                            text = stringResource(R.string.termsOfUse)
                        ) {
                            model.sendIntent(AboutIntent.OnTermsOfUserClick)
                        }
                    }
                    // This row holds only the privacy-policy button. Because of its end padding,
                    // its visible content sits slightly left of the row's center.
                    Row(
                        Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 16.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        MenaTextButtonWithBoarder(
                            Modifier
                                .width(buttonWidth)
                                .padding(end = 8.dp),
                            text = stringResource(R.string.privacyPolicy)
                        ) {
                            model.sendIntent(AboutIntent.OnPrivacyPolicyClick)
                        }

                    }
                }

            }


            // This button only sends an intent. The dialog appears once the model sets
            // showDeleteAccountDialog in view state.
            Button(
                onClick = {
                    model.sendIntent(
                        AboutIntent.OnDeleteAccountClick
                    )
                },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.errorContainer,
                )
            ) {
                Text(stringResource(R.string.deleteAccount), color = noticeTextColor)
            }

        }
    }
    // The dialog is placed outside the LazyColumn, so it is drawn over the page whenever the flag
    // is true, wherever the list is scrolled.
    if (model.viewState.value.showDeleteAccountDialog) {

        // onDismissRequest does nothing, so tapping outside the dialog or pressing back leaves it
        // open. Only the confirm and cancel buttons, through their intents, lead the model to
        // clear the flag.
        AlertDialog(
            onDismissRequest = {

            },
            confirmButton = {
                Button(
                    onClick = {
                        model.sendIntent(
                            AboutIntent.OnConfirmDeleteAccountDialog
                        )
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = errorColor
                    )
                ) {
                    Text(
                        stringResource(R.string.deleteAccount),
                        color = noticeTextColor
                    )
                }
            },
            dismissButton = {
                Button(
                    onClick = {
                        model.sendIntent(
                            AboutIntent.OnDismissDeleteAccountDialog
                        )
                    }

                ) {
                    Text(
                        stringResource(R.string.cancel),
                        color = MaterialTheme.colorScheme.background
                    )
                }
            },
            title = {
                Text(stringResource(R.string.deleteAccountDescriptionTitle))
            },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The four description lines are separated by 16dp spacers.
                    Text(stringResource(R.string.deleteAccountDescriptionLine1))
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(stringResource(R.string.deleteAccountDescriptionLine2))
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(stringResource(R.string.deleteAccountDescriptionLine3))
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(stringResource(R.string.deleteAccountDescriptionLine4))

                }
            }
        )
    }
}

@Preview
@Composable
private fun AboutScreenPreview() {
    // The preview relies on the default model parameter.
    AboutScreen()
}
