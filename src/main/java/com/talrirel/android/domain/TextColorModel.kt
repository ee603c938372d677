/*
 * Pairs a text string with a color kept as an unparsed string.
 */
package com.talrirel.android.domain

data class TextColorModel(
    val text: String,
    val color: String,
)
