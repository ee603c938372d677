/*
 * A serializable ticket with an integer id and subject, nested inside CreateTicketDataDto.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable data class CreateTicketDto(val id: Int, val subject: String)
