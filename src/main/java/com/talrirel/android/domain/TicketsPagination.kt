/*
 * Carries ticket list paging: current page, page size, last page and total.
 */
package com.talrirel.android.domain

data class TicketsPagination(
    val current_page: Int,
    val per_page: Int,
    val last_page: Int,
    val total: Int
)
