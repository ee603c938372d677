/*
 * One page of ticket chats: the entry list plus its paging state.
 */
package com.talrirel.android.domain

data class TicketChatsModel(
    val data: List<TicketChatModel>,
    val pagination: TicketChatPaginationModel
)
