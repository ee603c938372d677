package com.talrirel.android.navigation.bottomNavigation

import com.talrirel.android.navigation.MenaScreens

/**
 * Holds one bottom bar entry: a route, string and drawable resource ids, and a badge count key.
 */
data class MenaBottomBarItemData(
    val route: MenaScreens,
    val title: Int,
    val selectedIcon: Int,
    val nonSelectedIcon: Int,
    val badgeCountKey: String,
)
