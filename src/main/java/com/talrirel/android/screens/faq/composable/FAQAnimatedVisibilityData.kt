/*
 * An immutable FAQ entry, so opening or closing it needs a new instance.
 */
package com.talrirel.android.screens.faq.composable

data class FAQAnimatedVisibilityData (
    val title: String,
    val description: String,
    val isShowItem: Boolean = false
)
