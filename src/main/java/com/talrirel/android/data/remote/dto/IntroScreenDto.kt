/*
 * Holds intro slides for each of the en, ar and nl languages plus button settings; any absent
 * field decodes to an empty list or a default IntroButtonsDto.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class IntroScreenDto(
    val en: List<IntroSlideDto> = emptyList(),
    val ar: List<IntroSlideDto> = emptyList(),
    val nl: List<IntroSlideDto> = emptyList(),
    val buttons: IntroButtonsDto = IntroButtonsDto()
)
