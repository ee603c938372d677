/*
 * Collects notification actions from a flow and, for each OpenWeb action, opens its url through
 * openWebUrl using the stored context.
 */
package com.talrirel.android.screens.notifications

import android.content.Context
import com.talrirel.android.utils.openWebUrl
import kotlinx.coroutines.flow.FlowCollector

class NotificationsScreenOpenWebCollector(private val context: Context) :
    FlowCollector<NotificationActions> {
    override suspend fun emit(action: NotificationActions) {
        when (action) {
            is NotificationActions.OpenWeb -> openWebUrl(context, action.url)
        }
    }
}
