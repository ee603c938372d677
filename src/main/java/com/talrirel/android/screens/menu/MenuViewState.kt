/*
 * Immutable snapshot of the menu screen that MenuViewModel replaces through copy, including logout
 * dialog and progress flags.
 */
package com.talrirel.android.screens.menu

import com.talrirel.android.screens.menu.composable.MenuItemData
import com.talrirel.android.viewModel.UiViewState

data class MenuViewState(
    val items: List<MenuItemData>,
    val appVersion: String,
    val activationCode: String = "",
    val showLogoutDialog: Boolean = false,
    val isLoggingOut: Boolean = false
) : UiViewState
