/*
 * Nests a CreateTicketDto under the JSON key ticket, one level down.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable data class CreateTicketDataDto(val ticket: CreateTicketDto)
