/*
 * Serializable pair of pay and trial labels, where either field absent from the input takes its
 * default.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class NotSureButtonsTextDto(
    val pay: String = "",
    val trial: String = ""
)
