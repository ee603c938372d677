/*
 * Holds the paywall reasons for each language as lists of strings; any language left out is empty.
 */
package com.talrirel.android.domain

data class PaywallReasonsModel(
    val en: List<String> = emptyList(),
    val ar: List<String> = emptyList(),
    val nl: List<String> = emptyList()
)
