/*
 * Groups paywall button texts by language code; a language key missing from the input decodes to
 * empty texts through the defaults.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaywallButtonsDto(
    val en: PaywallButtonsTextDto = PaywallButtonsTextDto(),
    val ar: PaywallButtonsTextDto = PaywallButtonsTextDto(),
    val nl: PaywallButtonsTextDto = PaywallButtonsTextDto()
)
