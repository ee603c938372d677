/*
 * Decodes two optional version strings; each becomes null when its key is missing.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PlatformVersionDto(
    val force: String? = null,
    val optional: String? = null
)
