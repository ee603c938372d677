/*
 * Lists the kinds of entries that a menu item can stand for.
 */
package com.talrirel.android.screens.menu.composable

enum class MenuType {
    SubscribedToday,
    AddVpnToOtherDevices,
    BecomePartner,
    RedeemCode,
    WhatsAppSupport,
    About,
    Logout,
    Login,
    ChangeLanguage,
    ChangeTheme,
    Settings
}
