package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Per language block fields.
 *
 * A missing language block falls back to a default [IntroButtonsTextDto].
 */
@Serializable
data class IntroButtonsDto(
    val en: IntroButtonsTextDto = IntroButtonsTextDto(),
    val ar: IntroButtonsTextDto = IntroButtonsTextDto(),
    val nl: IntroButtonsTextDto = IntroButtonsTextDto(),
)
