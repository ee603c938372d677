/*
 * Groups intro button labels for three languages, each defaulting to empty text.
 */
package com.talrirel.android.domain

data class IntroButtonsModel(
    val en: IntroButtonsTextModel = IntroButtonsTextModel(),
    val ar: IntroButtonsTextModel = IntroButtonsTextModel(),
    val nl: IntroButtonsTextModel = IntroButtonsTextModel()
)
