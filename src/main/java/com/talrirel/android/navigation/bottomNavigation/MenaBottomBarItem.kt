/*
 * Draws one bottom-bar tab whose badge follows a stored integer. The badge flow is built inside
 * remember, so recomposition keeps the same flow, and collectAsState turns it into state that
 * starts at 0. A clickable Column then holds the badged icon and the title. The selected flag
 * picks both the icon and the text color.
 */
package com.talrirel.android.navigation.bottomNavigation

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrirel.android.data.dataStore.flowInt
import kotlinx.coroutines.flow.flowOf

/**
 * One tab of MenaBottomBar: the selected or unselected icon, the title below it, and a badge with
 * the count stored under badgeCountKey in the DataStore (no badge for an empty key or a count of 0).
 */
@Composable
fun MenaBottomBarItem(
    data: MenaBottomBarItemData,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on badgeCountKey: a new key rebuilds the flow, and the same key reuses it across
    // recompositions.
    val badgeFlow = remember(data.badgeCountKey) {
        // An empty key gets a constant flow of 0 instead of a DataStore lookup, so it never shows
        // a badge.
        if (data.badgeCountKey.isEmpty()) flowOf(0) else context.flowInt(data.badgeCountKey)
    }
    // The initial 0 means no badge shows until the first stored value arrives.
    val badgeCount by badgeFlow.collectAsState(initial = 0)
    // Selected tabs take the surrounding content color, unselected ones gray.
    val textColor = if (selected) LocalContentColor.current else Color.Gray

    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BadgedBox(badge = {
            if (badgeCount > 0) {
                Badge { Text(text = badgeCount.toString()) }
            }
        }) {
            Image(
                painter = painterResource(id = if (selected) data.selectedIcon else data.nonSelectedIcon),
                contentDescription = stringResource(id = data.title),
                modifier = Modifier.size(24.dp)
            )
        }
        Text(
            text = stringResource(id = data.title),
            color = textColor,
            fontSize = 11.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
