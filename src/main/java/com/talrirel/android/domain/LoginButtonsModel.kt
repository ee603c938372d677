/*
 * Groups en, ar and nl LoginButtonsTextModel sets, each built with empty defaults.
 */
package com.talrirel.android.domain

data class LoginButtonsModel(
    val en: LoginButtonsTextModel = LoginButtonsTextModel(),
    val ar: LoginButtonsTextModel = LoginButtonsTextModel(),
    val nl: LoginButtonsTextModel = LoginButtonsTextModel()
)
