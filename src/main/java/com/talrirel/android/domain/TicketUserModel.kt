/*
 * Holds a ticket user's numeric id, display name and email address.
 */
package com.talrirel.android.domain

data class TicketUserModel(
    val id: Int,
    val name: String,
    val email: String
)
