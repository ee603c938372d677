/*
 * Serializable meta block of ActionLogConnectDto; the three strings have no defaults, so decoding
 * requires each one.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ActionConnectMetaDto(
    val protocol: String,
    val uid: String,
    val server: String,
)
