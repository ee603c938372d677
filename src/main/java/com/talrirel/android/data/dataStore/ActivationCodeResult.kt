package com.talrirel.android.data.dataStore

import kotlinx.serialization.Serializable

/**
 * Standardized activation code result
 */
@Serializable
data class ActivationCodeResult(
    val success: Boolean,
    val message: String,
    val timestamp: Long = System.currentTimeMillis()
)
