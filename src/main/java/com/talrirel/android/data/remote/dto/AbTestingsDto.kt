/*
 * Holds three integer A/B test values read from JSON; any key missing from the payload decodes to
 * 0.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AbTestingsDto(
    val login: Int = 0,
    @SerialName("paywall_screen") val paywallScreen: Int = 0,
    @SerialName("browser_enabled") val browserEnabled: Int = 0
)
