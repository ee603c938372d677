/*
 * Holds the continue, skip and next button labels, all empty by default.
 */
package com.talrirel.android.domain

data class IntroButtonsTextModel(
    val continueText: String = "",
    val skip: String = "",
    val next: String = ""
)
