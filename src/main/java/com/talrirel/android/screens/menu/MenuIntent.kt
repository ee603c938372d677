/*
 * User actions on the menu screen: an item tap carrying its MenuType, and confirming or dismissing
 * the logout dialog.
 */
package com.talrirel.android.screens.menu

import com.talrirel.android.screens.menu.composable.MenuType
import com.talrirel.android.viewModel.UiIntent

sealed class MenuIntent : UiIntent {
    data class OnItemClick(val type: MenuType) : MenuIntent()
    data object OnConfirmLogoutDialog : MenuIntent()
    data object OnDismissLogoutDialog: MenuIntent()
}
