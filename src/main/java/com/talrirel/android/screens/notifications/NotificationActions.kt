/*
 * Sealed set of UI actions; its only case, OpenWeb, carries a URL string.
 */
package com.talrirel.android.screens.notifications

import com.talrirel.android.viewModel.UiAction

sealed class NotificationActions : UiAction {
    data class OpenWeb(val url: String) : NotificationActions()
}
