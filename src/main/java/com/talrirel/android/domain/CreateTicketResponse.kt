/*
 * Pairs a status string with the created ticket's id and subject.
 */
package com.talrirel.android.domain

data class CreateTicketResponse(val status: String, val ticket: CreateTicketModel)
