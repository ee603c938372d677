/*
 * Groups four screen configurations; any key missing from the input decodes to a
 * default-constructed screen.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScreensDto(
    val intro: IntroScreenDto = IntroScreenDto(),
    val login: LoginScreenDto = LoginScreenDto(),
    val paywall: PaywallScreenDto = PaywallScreenDto(),
    @SerialName("not_sure")
    val notSure: NotSureScreenDto = NotSureScreenDto(),
)
