/*
 * Bundles four screen models; any screen left out falls back to that model built with no
 * arguments.
 */
package com.talrirel.android.domain

data class ScreensModel(
    val intro: IntroScreenModel = IntroScreenModel(),
    val login: LoginScreenModel = LoginScreenModel(),
    val paywall: PaywallScreenModel = PaywallScreenModel(),
    val notSure: NotSureScreenModel = NotSureScreenModel(),
)
