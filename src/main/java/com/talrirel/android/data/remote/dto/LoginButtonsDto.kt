/*
 * Serializable login button texts under en, ar and nl keys; each defaults to
 * LoginButtonsTextDto(), so JSON lacking a key still decodes.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginButtonsDto(
    val en: LoginButtonsTextDto = LoginButtonsTextDto(),
    val ar: LoginButtonsTextDto = LoginButtonsTextDto(),
    val nl: LoginButtonsTextDto = LoginButtonsTextDto()
)
