/*
 * Draws the bottom navigation bar from the current back stack of a NavHostController. The back
 * stack entry is read as Compose state, so the bar recomposes after each navigation and recomputes
 * which item is selected. Items come from bottomNavigationItems, with Browser removed unless
 * showBrowser is true. Taps on unselected items go to onSelectItem, and this code never navigates
 * by itself. Colours depend on LocalMenaDarkTheme.
 */
package com.talrirel.android.navigation.bottomNavigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.ui.theme.darkSecondary
import com.talrirel.android.ui.theme.lightPrimary
import com.talrirel.android.ui.theme.LocalMenaDarkTheme

@Composable
fun MenaBottomBar(navHostController: NavHostController,
                  showBrowser: Boolean,
                  onSelectItem: (MenaScreens) -> Unit) {
    // This is null while the back stack is empty, so currentDestination is null and no item is
    // shown as selected.
    val navBackStackEntry by navHostController.currentBackStackEntryAsState()
    val currentDestination = navBackStackEntry?.destination

    NavigationBar(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding(),
        containerColor = Color.Transparent, // Let our custom background show through
        contentColor = navigationBarContentColor()
    ) {
        val isDarkTheme = LocalMenaDarkTheme.current

        // Glass background that already has alpha built-in
        val glassBackground = if (isDarkTheme) {
            Color(0xFF0F0F10).copy(alpha = 0.8f)
        } else {
            Color.White.copy(alpha = 0.9f)
        }


        // Navigation container
        Box(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 8.dp)
                .shadow(8.dp, RoundedCornerShape(24.dp), clip = false)
                .background(glassBackground, RoundedCornerShape(24.dp))
                .padding(horizontal = 8.dp, vertical = 6.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start, // Anchor to start
                verticalAlignment = Alignment.Top // Anchor to top
            ) {
                for (data in bottomNavigationItems.filter { it.route !is MenaScreens.Browser || showBrowser }) {
                    // The hierarchy includes the destination and its parent graphs, so an item
                    // stays selected on screens nested under its route.
                    val selected =
                        currentDestination?.hierarchy?.any { it.hasRoute(data.route::class) } ?: false

                    // A weight of 1f splits the width evenly, for example four equal quarters when
                    // Browser is hidden.
                    MenaBottomBarItem(data, selected, Modifier.weight(1f)) {
                        // Tapping the item that is already selected does nothing.
                        if (!selected)
                            onSelectItem(data.route)
                    }
                }
            }
        }
    }
}

@Composable
private fun navigationBarContentColor(): Color {
    return if (LocalMenaDarkTheme.current) darkSecondary else lightPrimary
}
