/*
 * Defines the ordered entries of the bottom navigation bar and a check for whether a destination
 * is one of them. Each entry pairs a MenaScreens route with a title, two icons and a badge key.
 * Notifications and TicketsList name MenaDataStore keys, while the other three pass an empty
 * string. MenaBottomBar draws from this list, so its order is the display order.
 */
package com.talrirel.android.navigation.bottomNavigation

import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute
import com.talrirel.android.R
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.navigation.MenaScreens

/**
 * MenaBottomBar drops the Browser entry when its showBrowser flag is false.
 */
val bottomNavigationItems = listOf(
    MenaBottomBarItemData(
        route = MenaScreens.Home,
        title = R.string.home,
        selectedIcon = R.drawable.ic_nav_home_selected,
        nonSelectedIcon = R.drawable.ic_nav_home_unselected,
        badgeCountKey = ""
    ),
    MenaBottomBarItemData(
        route = MenaScreens.Notifications,
        title = R.string.notifications,
        selectedIcon = R.drawable.ic_nav_notifications_selected,
        nonSelectedIcon = R.drawable.ic_nav_notifications_unselected,
        badgeCountKey = MenaDataStore.UNSEEN_NOTIFICATIONS,
    ),
    MenaBottomBarItemData(
        route = MenaScreens.Browser,
        title = R.string.browser,
        selectedIcon = R.drawable.ic_browser_selected,
        nonSelectedIcon = R.drawable.ic_browser_unselected,
        badgeCountKey = "",
    ),
    MenaBottomBarItemData(
        route = MenaScreens.TicketsList,
        title = R.string.support,
        selectedIcon = R.drawable.ic_nav_support_selected,
        nonSelectedIcon = R.drawable.ic_nav_support_unselected,
        badgeCountKey = MenaDataStore.UNSEEN_SUPPORTS,
    ),
    MenaBottomBarItemData(
        route = MenaScreens.Menu,
        title = R.string.more,
        selectedIcon = R.drawable.ic_nav_more_selected,
        nonSelectedIcon = R.drawable.ic_nav_more_unselected,
        badgeCountKey = ""
    ),
)

/**
 * The bottom bar is shown only if the destination is a bottom navigation destination
 */
fun NavDestination.showBottomBar(): Boolean {
    // Only this destination is matched, not its parent graphs, and the match is by route class, so
    // route arguments are ignored.
    return bottomNavigationItems.any { hasRoute(it.route::class) }
}
