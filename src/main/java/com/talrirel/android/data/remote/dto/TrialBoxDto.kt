/*
 * Serializable payload telling the app whether to show a trial box, and its message text.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TrialBoxDto(
    val show: Boolean,
    val message: String,
)
