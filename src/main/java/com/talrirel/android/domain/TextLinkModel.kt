/*
 * Pairs a text string with a link string; neither is checked here.
 */
package com.talrirel.android.domain

data class TextLinkModel(
    val text: String,
    val link: String,
)
