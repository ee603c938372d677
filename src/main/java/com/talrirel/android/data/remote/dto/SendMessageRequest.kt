/*
 * Serializable message request; type and body are both required, since neither has a default.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequest(
    val type: String,
    val body: String,
)
