/*
 * Holds reason-text lists under en, ar and nl, each defaulting to an empty list.
 */
package com.talrirel.android.domain

data class NotSureReasonsModel(
    val en: List<String> = emptyList(),
    val ar: List<String> = emptyList(),
    val nl: List<String> = emptyList()
)
