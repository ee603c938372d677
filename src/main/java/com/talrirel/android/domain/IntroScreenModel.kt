/*
 * Keeps intro slide lists under en, ar and nl plus buttons; every field has a default, so
 * IntroScreenModel() needs no arguments.
 */
package com.talrirel.android.domain

data class IntroScreenModel(
    val en: List<IntroSlideModel> = emptyList(),
    val ar: List<IntroSlideModel> = emptyList(),
    val nl: List<IntroSlideModel> = emptyList(),
    val buttons: IntroButtonsModel = IntroButtonsModel(),
)
