/*
 * Groups not-sure button texts under en, ar and nl keys, so any language key missing from the
 * input decodes to a default text set.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class NotSureButtonsDto(
    val en: NotSureButtonsTextDto = NotSureButtonsTextDto(),
    val ar: NotSureButtonsTextDto = NotSureButtonsTextDto(),
    val nl: NotSureButtonsTextDto = NotSureButtonsTextDto()
)
