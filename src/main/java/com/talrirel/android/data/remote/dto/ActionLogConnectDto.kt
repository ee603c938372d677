/*
 * Serializable record pairing an action string with its nested ActionConnectMetaDto meta object.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ActionLogConnectDto(
    val action: String,
    val meta: ActionConnectMetaDto,
)
