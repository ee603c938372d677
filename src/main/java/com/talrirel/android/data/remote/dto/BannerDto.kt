/*
 * Kotlinx-serialized banner payload: the JSON key "banner_path" fills bannerPath, and show arrives
 * as an Int.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BannerDto(
    val show: Int,
    @SerialName("banner_path") val bannerPath: String
)
