/*
 * Collects TicketDetailActions from a flow and shows each Toast action as a toast using the given
 * context.
 */
package com.talrirel.android.screens.support.ticketDetail

import android.content.Context
import com.talrirel.android.utils.toast
import kotlinx.coroutines.flow.FlowCollector

internal class ToastActionCollector(
    private val context: Context,
) : FlowCollector<TicketDetailActions> {

    override suspend fun emit(actions: TicketDetailActions) {
        when (actions) {
            is TicketDetailActions.Toast -> {
                // message and messageRes are checked separately, so one toast appears for each
                // non-null value, and an action with both set shows two toasts.
                actions.message?.let {
                    context.toast(it)
                }
                actions.messageRes?.let {
                    context.toast(it)
                }
            }
        }
    }
}
