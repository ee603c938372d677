/*
 * Serializable paywall screen model; every field has a default, so payloads that omit any of these
 * fields still decode.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaywallScreenDto(
    val image: String = "",
    val title: PaywallTitleDto = PaywallTitleDto(),
    val reasons: PaywallReasonsDto = PaywallReasonsDto(),
    val packages: PaywallPackagesDto = PaywallPackagesDto(),
    val buttons: PaywallButtonsDto = PaywallButtonsDto()
)
