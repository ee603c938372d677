/*
 * Decodes the JSON key unseen_count into supportsCount and unseen_activity_count into
 * notificationsCount, so property names differ from the wire keys.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UnseenCountsDto(
    @SerialName("unseen_count") val supportsCount: Int,
    @SerialName("unseen_activity_count") val notificationsCount: Int,
)
