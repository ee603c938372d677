/*
 * Holds pay and trial button texts, both empty unless supplied.
 */
package com.talrirel.android.domain

data class NotSureButtonsTextModel(
    val pay: String = "",
    val trial: String = ""
)
