/*
 * Turns a key function of index and item into an index-only key lambda by looking up items.
 */
package com.talrirel.android.screens.support.ticketDetail

class ChatListItemKey(
    private val key: (Int, TicketDetailViewState.Item) -> Any,
    private val items: List<TicketDetailViewState.Item>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
