/*
 * Type-safe navigation routes. Being @Serializable, each entry can serve as a navigation route,
 * and its constructor properties become route arguments. Data objects carry no arguments and data
 * classes carry some. Defaulted properties let callers leave flags out.
 */
package com.talrirel.android.navigation

import kotlinx.serialization.Serializable

/**
 * Every destination of MenaNavHost, plus the two router commands PopBackStack and ClearBackStack.
 */
@Serializable
sealed class MenaScreens {
    @Serializable data object Splash : MenaScreens()
    @Serializable data object TestConfig : MenaScreens()
    @Serializable data object Intro : MenaScreens()
    /**
     * The boxes travel as one JSON string, because a route argument must be serializable.
     */
    @Serializable data class IntroSingle(val boxesJson: String) : MenaScreens()
    @Serializable data object GetStart : MenaScreens()
    /**
     * Both flags default to false, so Login() is the ordinary login entry.
     */
    @Serializable data class Login(val isForceLogin: Boolean = false, val openFromIntro: Boolean = false) : MenaScreens()
    @Serializable data object Register : MenaScreens()
    @Serializable data object ForgetPassword : MenaScreens()
    /**
     * email is required, so this screen can't be opened without the address.
     */
    @Serializable data class OTP(val email: String, val openFromIntro: Boolean = false) : MenaScreens()
    @Serializable data object CreatePassword : MenaScreens()
    @Serializable data object SetNewPasswordDone : MenaScreens()
    @Serializable data object Home : MenaScreens()
    @Serializable data object Servers : MenaScreens()
    @Serializable data object Notifications : MenaScreens()
    /**
     * Carries both the title and the id, so the screen can show its title without a lookup.
     */
    @Serializable data class TicketDetail(val title: String, val id: Int) : MenaScreens()
    @Serializable data object TicketsList : MenaScreens()
    @Serializable data object NewTicket : MenaScreens()
    @Serializable data object Referral : MenaScreens()
    @Serializable data object Menu : MenaScreens()
    @Serializable data object Reward : MenaScreens()
    @Serializable data object FAQ : MenaScreens()
    @Serializable data object About : MenaScreens()
    @Serializable data object OtherDevices : MenaScreens()
    @Serializable data object Protocols : MenaScreens()
    @Serializable data object Reseller : MenaScreens()
    @Serializable data object Language : MenaScreens()
    @Serializable data object Settings : MenaScreens()
    @Serializable data object Browser : MenaScreens()
    /**
     * openFrom is free text recording which screen opened the paywall.
     */
    @Serializable data class Paywall(val openFrom: String) : MenaScreens()
    @Serializable data object PopBackStack : MenaScreens()
    /**
     * target nests another MenaScreens, which serializes through the sealed class's own
     * serializer.
     */
    @Serializable data class ClearBackStack(val target: MenaScreens) : MenaScreens()
}
