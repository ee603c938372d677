/*
 * Decodes the login screen payload; an absent buttons key yields a default LoginButtonsDto.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginScreenDto(
    val buttons: LoginButtonsDto = LoginButtonsDto()
)
