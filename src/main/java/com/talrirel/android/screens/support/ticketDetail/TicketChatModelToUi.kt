/*
 * Maps a repository chat record to the item the ticket detail screen shows, converting the sender
 * flag and formatting the creation time.
 */
package com.talrirel.android.screens.support.ticketDetail

import com.talrirel.android.domain.ChatModel
import com.talrirel.android.domain.TicketChatModel
import com.talrirel.android.utils.formatISOTimeToAmPm
import com.talrirel.android.utils.toBoolean

/**
 * The body is copied into both body and url, so an image chat can take its link from the body
 * text.
 */
internal fun TicketChatModel.toUi(): TicketDetailViewState.Item =
    TicketDetailViewState.Item(
        id = id,
        isFromViewer = isSentByUser.toBoolean(),
        time = created.formatISOTimeToAmPm(),
        body = body,
        type = ChatModel.fromStringType(type),
        url = body,
    )
