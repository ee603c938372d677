/*
 * Pairs a required status with an optional message, which is null when the input omits it.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StatusMessageDto(val status: String, val message: String? = null)
