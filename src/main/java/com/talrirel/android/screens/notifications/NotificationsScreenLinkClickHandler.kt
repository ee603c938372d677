/*
 * Turns a clicked link into an OnNotificationButtonClick intent and sends it to the notifications
 * view model.
 */
package com.talrirel.android.screens.notifications

class NotificationsScreenLinkClickHandler(private val vm: NotificationsViewModel) : (String) -> Unit {
    override fun invoke(link: String) {
        vm.sendIntent(NotificationIntent.OnNotificationButtonClick(link))
    }
}
