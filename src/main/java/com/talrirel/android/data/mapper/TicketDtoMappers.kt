/*
 * Maps ticket DTOs to domain models for the ticket list, ticket creation and ticket details. The
 * list path goes from TicketsResponseDto to each TicketDto, with its optional user, plus
 * page-number pagination. The details path goes from TicketDetailsResponseDto to TicketDetailsDto
 * to TicketChatsDto, whose chat items and cursor pagination have their own mappers. Property names
 * change from the DTOs' camelCase to the models' parameter names, some of which are snake_case.
 */
package com.talrirel.android.data.mapper

import com.talrirel.android.data.remote.dto.CreateTicketDto
import com.talrirel.android.data.remote.dto.CreateTicketResponseDto
import com.talrirel.android.data.remote.dto.TicketChatDto
import com.talrirel.android.data.remote.dto.TicketChatPaginationDto
import com.talrirel.android.data.remote.dto.TicketChatsDto
import com.talrirel.android.data.remote.dto.TicketDetailsDto
import com.talrirel.android.data.remote.dto.TicketDetailsResponseDto
import com.talrirel.android.data.remote.dto.TicketDto
import com.talrirel.android.data.remote.dto.TicketUserDto
import com.talrirel.android.data.remote.dto.TicketsPaginationDto
import com.talrirel.android.data.remote.dto.TicketsResponseDto
import com.talrirel.android.domain.CreateTicketModel
import com.talrirel.android.domain.CreateTicketResponse
import com.talrirel.android.domain.TicketChatModel
import com.talrirel.android.domain.TicketChatPaginationModel
import com.talrirel.android.domain.TicketChatsModel
import com.talrirel.android.domain.TicketDetailsModel
import com.talrirel.android.domain.TicketDetailsResponse
import com.talrirel.android.domain.TicketModel
import com.talrirel.android.domain.TicketUserModel
import com.talrirel.android.domain.TicketsData
import com.talrirel.android.domain.TicketsPagination
import com.talrirel.android.domain.TicketsResponse

/**
 * Tickets keep the server's order, and the pagination is mapped alongside them inside a new
 * TicketsData.
 */
fun TicketsResponseDto.toModel(): TicketsResponse {
    return TicketsResponse(
        status = status,
        data = TicketsData(
            tickets = data.tickets.map { it.toModel() },
            pagination = data.pagination.toModel()
        )
    )
}

fun TicketsPaginationDto.toModel(): TicketsPagination {
    // The camelCase DTO properties land in snake_case parameters, for example currentPage becomes
    // current_page.
    return TicketsPagination(
        current_page = currentPage,
        per_page = perPage,
        last_page = lastPage,
        total = total
    )
}

/**
 * A missing user stays null instead of failing, and every other field is copied unchanged.
 */
fun TicketDto.toModel(): TicketModel {
    // Only open_at and closed_at switch to snake_case; createdAt and updatedAt keep camelCase.
    return TicketModel(
        id = id,
        subject = subject,
        status = status,
        open_at = openAt,
        closed_at = closedAt,
        userId = userId,
        createdAt = createdAt,
        updatedAt = updatedAt,
        user = user?.toModel()
    )
}

fun TicketUserDto.toModel(): TicketUserModel {
    // All three fields are copied unchanged.
    return TicketUserModel(
        id = id,
        name = name,
        email = email
    )
}

/**
 * The ticket is lifted out of the data wrapper, so the model holds the ticket itself.
 */
fun CreateTicketResponseDto.toModel(): CreateTicketResponse {
    return CreateTicketResponse(
        status = status,
        ticket = data.ticket.toModel()
    )
}

fun CreateTicketDto.toModel(): CreateTicketModel {
    // Only id and subject are carried over.
    return CreateTicketModel(
        id = id,
        subject = subject
    )
}

/**
 * As with ticket creation, the inner ticket replaces the data wrapper.
 */
fun TicketDetailsResponseDto.toModel(): TicketDetailsResponse {
    return TicketDetailsResponse(
        status = status,
        ticket = data.ticket.toModel()
    )
}

/**
 * The nested chats and their pagination are mapped as well.
 */
fun TicketDetailsDto.toModel(): TicketDetailsModel {
    // Details carry no user or created and updated times, unlike TicketModel.
    return TicketDetailsModel(
        id = id,
        subject = subject,
        status = status,
        openAt = openAt,
        closedAt = closedAt,
        chats = chats.toModel()
    )
}


fun TicketChatsDto.toModel(): TicketChatsModel {
    // Chat items keep the server's order; the cursor pagination is mapped by
    // TicketChatPaginationDto.toModel.
    return TicketChatsModel(
        data = data.map { it.toModel() },
        pagination = pagination.toModel()
    )
}


/**
 * The type stays as received here, while ChatModel converts its type string.
 */
fun TicketChatDto.toModel(): TicketChatModel {
    return TicketChatModel(
        id = id,
        isSentByUser = isSentByUser,
        type = type,
        body = body,
        created = created
    )
}

/**
 * Chat pages are tracked by the last chat id and a more-pages flag, not by page numbers as in
 * TicketsPagination.
 */
fun TicketChatPaginationDto.toModel(): TicketChatPaginationModel {
    return TicketChatPaginationModel(
        lastChatId = lastChatId,
        hasMorePage = hasMorePage
    )
}
