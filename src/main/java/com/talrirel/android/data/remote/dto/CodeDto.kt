/*
 * Holds one string, which kotlinx.serialization maps to the JSON key code.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable data class CodeDto(val code: String)
