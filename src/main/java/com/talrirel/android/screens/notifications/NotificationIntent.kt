/*
 * Sealed set of UI intents; its only case, OnNotificationButtonClick, carries a link string.
 */
package com.talrirel.android.screens.notifications

import com.talrirel.android.viewModel.UiIntent

sealed class NotificationIntent : UiIntent {
    data class OnNotificationButtonClick(val link: String) : NotificationIntent()
}
