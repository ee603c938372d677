/*
 * Groups paywall button texts by language code: en, ar and nl each get their own cta and skip
 * pair, empty unless given.
 */
package com.talrirel.android.domain

data class PaywallButtonsModel(
    val en: PaywallButtonsTextModel = PaywallButtonsTextModel(),
    val ar: PaywallButtonsTextModel = PaywallButtonsTextModel(),
    val nl: PaywallButtonsTextModel = PaywallButtonsTextModel(),
)
