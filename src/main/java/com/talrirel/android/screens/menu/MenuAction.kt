/*
 * Defines the one-off UiAction events the menu emits: a toast, opening WhatsApp, or opening the
 * theme or language dialog.
 */
package com.talrirel.android.screens.menu

import com.talrirel.android.viewModel.UiAction

sealed class MenuAction : UiAction {
    data class ShowToast(val message: String? = null, val messageRes: Int) : MenuAction()
    data class OpenWhatsApp(val phone: String, val userID: String) : MenuAction()
    data object OpenChangeThemeDialog : MenuAction()
    data object OpenChangeLanguageDialog : MenuAction()

}
