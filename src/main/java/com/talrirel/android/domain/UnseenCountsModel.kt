/*
 * Holds two unseen counters, one for supports and one for notifications.
 */
package com.talrirel.android.domain

data class UnseenCountsModel(
    val supportsCount: Int,
    val notificationsCount: Int
)
