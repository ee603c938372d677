package com.talrirel.android.screens.menu

import com.talrirel.android.R
import com.talrirel.android.screens.menu.composable.MenuItemData
import com.talrirel.android.screens.menu.composable.MenuType

/**
 * Each item pairs a title string resource and a drawable with the MenuType that OnItemClick
 * carries.
 */
internal val subscribeTodayItem = MenuItemData(
    title = R.string.subscribeToday,
    icon = R.drawable.ic_crown,
    type = MenuType.SubscribedToday
)

/**
 * Private, unlike the other items, so only code in this file can use it.
 */
private val changeLanguageItem = MenuItemData(
    title = R.string.changeLanguage,
    icon = R.drawable.ic_language_24,
    type = MenuType.ChangeLanguage
)

internal val linkDeviceItem = MenuItemData(
    title = R.string.addTalriRelToYourOtherDevices,
    icon = R.drawable.ic_monitor,
    type = MenuType.AddVpnToOtherDevices
)

internal val redeemCodeItem = MenuItemData(
    title = R.string.redeemCode,
    icon = R.drawable.ic_redeem_code,
    type = MenuType.RedeemCode
)

internal val supportItem = MenuItemData(
    title = R.string.whatsAppSupport,
    icon = R.drawable.ic_whatsapp,
    type = MenuType.WhatsAppSupport
)

internal val aboutItem = MenuItemData(
    title = R.string.about,
    icon = R.drawable.ic_about,
    type = MenuType.About
)

/**
 * Uses the same drawable as logoutItem, so only the title and type tell the two apart.
 */
internal val loginItem = MenuItemData(
    title = R.string.login,
    icon = R.drawable.ic_logout,
    type = MenuType.Login
)

internal val logoutItem = MenuItemData(
    title = R.string.logout,
    icon = R.drawable.ic_logout,
    type = MenuType.Logout
)

internal val settingsItem = MenuItemData(
    title = R.string.settings,
    icon = R.drawable.ic_settings,
    type = MenuType.Settings
)

internal val themeItem =
    MenuItemData(
        title = R.string.changeAppTheme,
        icon = R.drawable.ic_change_theme_color,
        type = MenuType.ChangeTheme
    )
