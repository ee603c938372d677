/*
 * Serializable payload with one required uid; decoding fails without it.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReportProblemRequestDto(
    val uid: String
)
