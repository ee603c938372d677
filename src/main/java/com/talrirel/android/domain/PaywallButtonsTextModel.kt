/*
 * Holds one language's call-to-action and skip button labels, both empty strings when not given.
 */
package com.talrirel.android.domain

data class PaywallButtonsTextModel(
    val cta: String = "",
    val skip: String = "",
)
