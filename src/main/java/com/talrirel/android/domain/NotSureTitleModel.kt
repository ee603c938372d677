/*
 * Holds one title string per language key, each defaulting to an empty string.
 */
package com.talrirel.android.domain

data class NotSureTitleModel(
    val en: String = "",
    val ar: String = "",
    val nl: String = ""
)
