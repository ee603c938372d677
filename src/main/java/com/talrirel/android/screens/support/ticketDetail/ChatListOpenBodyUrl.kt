/*
 * Click handler that opens the chat item's body text as a web URL through openWebUrl, using the
 * given context.
 */
package com.talrirel.android.screens.support.ticketDetail

import android.content.Context
import com.talrirel.android.utils.openWebUrl

internal class ChatListOpenBodyUrl(
    private val context: Context,
    private val item: TicketDetailViewState.Item,
) : () -> Unit {
    override fun invoke() = openWebUrl(context = context, url = item.body)
}
