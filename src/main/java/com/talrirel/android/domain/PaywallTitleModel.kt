/*
 * Holds the paywall title text for each of en, ar and nl, each an empty string unless supplied.
 */
package com.talrirel.android.domain

data class PaywallTitleModel(
    val en: String = "",
    val ar: String = "",
    val nl: String = "",
)
