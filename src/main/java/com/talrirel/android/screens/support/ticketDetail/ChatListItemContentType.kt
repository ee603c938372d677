/*
 * Content-type lambda for the chat list that returns null for every in-range index.
 */
package com.talrirel.android.screens.support.ticketDetail

class ChatListItemContentType(private val items: List<TicketDetailViewState.Item>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // Items have no content type.
        return null
    }
}
