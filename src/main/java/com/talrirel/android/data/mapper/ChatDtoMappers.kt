/*
 * Converts chat DTOs from the remote layer into domain models, one toModel extension per DTO.
 * ChatResponseDto.toModel is the entry point: it maps each ChatDto and the page metadata.
 * ChatDto.toModel maps its sender and receiver through ChatUserDto.toModel. The functions are
 * pure, with no state and no I/O.
 */
package com.talrirel.android.data.mapper

import com.talrirel.android.data.remote.dto.ChatDto
import com.talrirel.android.data.remote.dto.ChatMetaData
import com.talrirel.android.data.remote.dto.ChatResponseDto
import com.talrirel.android.data.remote.dto.ChatUserDto
import com.talrirel.android.data.remote.dto.UnseenCountsDto
import com.talrirel.android.domain.ChatMetaDataModel
import com.talrirel.android.domain.ChatModel
import com.talrirel.android.domain.ChatResponse
import com.talrirel.android.domain.ChatUserModel
import com.talrirel.android.domain.UnseenCountsModel

/**
 * A null url becomes an empty string, so url is never null and callers must test for
 * emptiness instead. The type string goes through ChatModel.fromStringType. Other fields are
 * copied unchanged.
 */
fun ChatDto.toModel(): ChatModel {
    return ChatModel(
        isSendByViewer = isSendByViewer,
        chatId = chatId,
        sender = sender.toModel(),
        receiver = receiver.toModel(),
        type = ChatModel.fromStringType(type),
        body = body,
        url = url ?: "",
        seenByReceiver = seenByReceiver,
        sendTimestamp = sendTimestamp
    )
}

fun ChatUserDto.toModel(): ChatUserModel {
    // Only name and avatar are carried over.
    return ChatUserModel(
        name = name,
        avatar = avatar
    )
}

fun ChatMetaData.toModel(): ChatMetaDataModel {
    // Page fields are copied one to one, unseenCount included.
    return ChatMetaDataModel(
        currentPage = currentPage,
        from = from,
        lastPage = lastPage,
        perPage = perPage,
        to = to,
        total = total,
        unseenCount = unseenCount
    )
}

/**
 * Chats keep the server's order, and an empty list maps to an empty list.
 */
fun ChatResponseDto.toModel(): ChatResponse {
    return ChatResponse(
        status = status ,
        chats = chats.map {
            // Every item goes through ChatDto.toModel, so the empty-url default and the type
            // conversion apply to each chat.
            it.toModel()
        },
        meta = meta.toModel()
    )
}

fun UnseenCountsDto.toModel(): UnseenCountsModel {
    // Both counts are copied unchanged.
    return UnseenCountsModel(
        supportsCount = supportsCount,
        notificationsCount = notificationsCount
    )
}
