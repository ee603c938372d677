/*
 * Holds one required status string, mapped by kotlinx.serialization to and from a single field.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StatusDto(val status: String)
