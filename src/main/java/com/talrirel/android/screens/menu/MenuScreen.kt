/*
 * Renders the menu as a scrolling list and routes user choices through MenuViewModel. Taps on menu
 * rows go to the model as OnItemClick intents. The model answers with one-shot MenuAction values,
 * which the screen turns into a WhatsApp launch or a Toast, or into local flags that show the
 * language or theme dialog. The rows, the version and activation code, and the logout dialog are
 * all read from model.viewState, so they redraw when that state changes. The language and theme
 * dialogs only report a choice through callbacks, and MenuScreen applies it in a coroutine tied to
 * its own composition.
 */
package com.talrirel.android.screens.menu

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrirel.android.R
import com.talrirel.android.screens.menu.composable.MenuItem
import com.talrirel.android.ui.theme.errorColor
import com.talrirel.android.utils.LanguageManager
import com.talrirel.android.utils.LocaleManager
import com.talrirel.android.utils.MenaTheme
import com.talrirel.android.utils.openWhatsApp
import com.talrirel.android.utils.setSelectedMenaTheme
import com.talrirel.android.viewModel.viewModelByFactory
import kotlinx.coroutines.launch

/**
 * Callers such as the preview can omit the model because viewModelByFactory supplies one. The two
 * dialog flags are held with remember rather than in the model, so they reset to false whenever
 * this composition is recreated.
 */
@Composable
fun MenuScreen(model: MenuViewModel = viewModelByFactory { MenuViewModel() }) {
    val context = LocalContext.current
    val showChangeLanguage = remember {
        mutableStateOf(false)
    }

    val showChangeTheme = remember {
        mutableStateOf(false)
    }

    // Collect one-time actions. Those that need a context (WhatsApp, Toast) are handled here,
    // the others open the language or theme dialog.
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collection starts once when the screen enters composition and is
        // cancelled when it leaves. Actions emitted while the screen is not composed are not
        // handled here, and the handlers use the context captured at that first composition.
        model.actions.collect { action ->
            when (action) {
                is MenuAction.OpenWhatsApp -> {
                    openWhatsApp(
                        context, action.phone, action.userID
                    )
                }

                is MenuAction.ShowToast -> {
                    // A literal message wins, and the string resource is looked up only when
                    // message is null, so messageRes must be valid in that case.
                    val msg = action.message ?: context.getString(action.messageRes)
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                }

                // These two branches only set flags, and the dialogs further down appear once a
                // flag reads true.
                MenuAction.OpenChangeLanguageDialog -> showChangeLanguage.value = true
                MenuAction.OpenChangeThemeDialog -> showChangeTheme.value = true
            }
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 80.dp)
    ) {
        item(content = ComposableSingletonsMenuScreen.headerItem)

        item {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                border = BorderStroke(1.dp, DividerDefaults.color)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each row gets its position flags from its index. With three items, index 0
                    // is first and index 2 is last, and a single item is both. A click forwards
                    // only the item's type to the model.
                    model.viewState.value.items.forEachIndexed { index, item ->
                        MenuItem(
                            item,
                            isFirst = index == 0,
                            isLast = index == model.viewState.value.items.size - 1
                        ) {
                            model.sendIntent(MenuIntent.OnItemClick(item.type))
                        }
                    }
                }
            }
        }

        item {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Version: ${model.viewState.value.appVersion}",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // The activation line and its 4dp gap appear only when the code is non-empty.
                if (model.viewState.value.activationCode.isNotEmpty()) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "Activation Code: ${model.viewState.value.activationCode}",
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    // Only showLogoutDialog in the model's state shows or hides this dialog. Because
    // onDismissRequest is empty, back presses and outside taps leave it open, so closing it is up
    // to the model's response to the button intents.
    if (model.viewState.value.showLogoutDialog) {
        // While isLoggingOut is true, both buttons are disabled, which blocks a second confirm or
        // a cancel mid-logout. The confirm button also shows a 16dp spinner with an 8dp gap before
        // its label.
        val isLoading = model.viewState.value.isLoggingOut
        // Dismissing the logout dialog from outside is ignored
        AlertDialog(onDismissRequest = {}, confirmButton = {
            Button(
                onClick = {
                    model.sendIntent(MenuIntent.OnConfirmLogoutDialog)
                }, enabled = !isLoading, colors = ButtonDefaults.buttonColors(
                    containerColor = errorColor
                )
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .height(16.dp)
                                .width(16.dp),
                            strokeWidth = 2.dp
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    Text(stringResource(id = R.string.logOut))
                }
            }
        }, dismissButton = {
            Button(
                onClick = { model.sendIntent(MenuIntent.OnDismissLogoutDialog) },
                enabled = !isLoading,
                content = ComposableSingletonsMenuScreen.cancelLogoutButtonContent
            )
        }, title = ComposableSingletonsMenuScreen.logoutDialogTitle, text = ComposableSingletonsMenuScreen.logoutDialogText)
    }

    // The scope is cancelled when MenuScreen leaves composition, which also cancels any language
    // or theme save still running.
    val scope = rememberCoroutineScope()

    if (showChangeLanguage.value) {
        // The dialog closes only after setLanguage returns. If that call throws, the flag stays
        // true and the dialog stays up.
        LanguageSelectionDialog(onLanguageSelected = { language ->
            scope.launch {
                LanguageManager.setLanguage(context, language.value)
                showChangeLanguage.value = false
            }
        }, onDismissRequest = {
            showChangeLanguage.value = false
        })
    }

    if (showChangeTheme.value) {
        // ThemeSelectorDialog calls onSelect and then onDismiss in the same click, so the dialog
        // is already gone while setSelectedMenaTheme runs in the coroutine.
        ThemeSelectorDialog(onDismiss = { showChangeTheme.value = false }, onSelect = { theme ->
            scope.launch {
                // Persist the selected theme
                context.setSelectedMenaTheme(theme)
            }
        })
    }

}

/**
 * Offers a fixed choice of English or Arabic. Picking a language does not close the dialog;
 * closing is left to the caller's onLanguageSelected, while Cancel and outside taps call
 * onDismissRequest.
 */
@Composable
fun LanguageSelectionDialog(
    onLanguageSelected: (LocaleManager.Languages) -> Unit, onDismissRequest: () -> Unit
) {
    AlertDialog(onDismissRequest = onDismissRequest, confirmButton = {
        TextButton(onClick = { onDismissRequest.invoke() }, content = ComposableSingletonsMenuScreen.cancelLanguageButtonContent)
    }, title = ComposableSingletonsMenuScreen.languageDialogTitle, text = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TextButton(
                onClick = { onLanguageSelected(LocaleManager.Languages.EN) },
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsMenuScreen.englishButtonContent
            )

            Spacer(Modifier.height(8.dp))

            TextButton(
                onClick = { onLanguageSelected(LocaleManager.Languages.AR) },
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsMenuScreen.arabicButtonContent
            )
        }
    })
}

/**
 * Each of the three buttons reports its theme through onSelect and then calls onDismiss, so any
 * choice closes the dialog.
 */
@Composable
fun ThemeSelectorDialog(
    onDismiss: () -> Unit, onSelect: (MenaTheme) -> Unit
) {
    AlertDialog(onDismissRequest = onDismiss, confirmButton = ComposableSingletonsMenuScreen.emptyConfirmButton, title = ComposableSingletonsMenuScreen.themeDialogTitle, text = {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Button(
                onClick = {
                    onSelect.invoke(MenaTheme.SYSTEM)
                    onDismiss.invoke()
                }, modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsMenuScreen.systemThemeButtonContent
            )
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = {
                    onSelect.invoke(MenaTheme.LIGHT)
                    onDismiss.invoke()
                }, modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsMenuScreen.lightThemeButtonContent
            )
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = {
                    onSelect.invoke(MenaTheme.DARK)
                    onDismiss.invoke()
                }, modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsMenuScreen.darkThemeButtonContent
            )
        }
    })
}

/**
 * Builds the real screen with its default model, so the preview needs MenuViewModel to be
 * constructible with no arguments.
 */
@Preview(showBackground = true)
@Composable
fun MenuScreenPrev() {
    MenuScreen()
}
