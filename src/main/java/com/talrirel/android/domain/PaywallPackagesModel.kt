/*
 * Holds the paywall package strings for each language; any language not given defaults to an empty
 * list.
 */
package com.talrirel.android.domain

data class PaywallPackagesModel(
    val en: List<String> = emptyList(),
    val ar: List<String> = emptyList(),
    val nl: List<String> = emptyList()
)
