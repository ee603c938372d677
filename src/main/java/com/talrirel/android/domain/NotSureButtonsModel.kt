/*
 * Groups en, ar and nl NotSureButtonsTextModel sets; omitted ones default to empty pay and trial
 * texts.
 */
package com.talrirel.android.domain

data class NotSureButtonsModel(
    val en: NotSureButtonsTextModel = NotSureButtonsTextModel(),
    val ar: NotSureButtonsTextModel = NotSureButtonsTextModel(),
    val nl: NotSureButtonsTextModel = NotSureButtonsTextModel()
)
