/*
 * Decodes the Android entry of a version-control payload; a missing key yields null.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VersionControlDto(
    val android: PlatformVersionDto? = null,
)
