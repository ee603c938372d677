/*
 * Pairs a language name with its iso string; neither field has a default.
 */
package com.talrirel.android.domain

data class LanguageModel(
    val name: String,
    val iso: String,
)
