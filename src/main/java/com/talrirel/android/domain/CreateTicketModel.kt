/*
 * Holds the numeric id and subject of a created ticket.
 */
package com.talrirel.android.domain

data class CreateTicketModel(
    val id: Int,
    val subject: String
)
