/*
 * Holds one string read from or written as the JSON key rc_id.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RcIdDto(
    @SerialName("rc_id")
    val rcId: String,
)
