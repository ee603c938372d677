/*
 * Carries only the subject; unlike CreateTicketDto, it has no id field.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable data class CreateTicketRequestDto(val subject: String)
