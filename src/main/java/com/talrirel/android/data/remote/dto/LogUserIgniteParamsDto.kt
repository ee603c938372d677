/*
 * Serializable params object carrying one paywallScreen string for kotlinx.serialization.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LogUserIgniteParamsDto(
    val paywallScreen: String
)
