/*
 * Draws a row of text tabs from TabButtonsData, highlighting the tab at selectedItemIndex and
 * reporting taps by position through onTabClick. The selection is not changed here: the caller
 * owns the index and must pass new data for the highlight to move. In dark theme the selected
 * colour is yellow, otherwise the scheme's primary; unselected labels and bars are gray.
 */
package com.talrirel.android.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talrirel.android.ui.theme.LocalMenaDarkTheme

@Composable
fun TabButtons(
    modifier: Modifier = Modifier,
    data: TabButtonsData,
    onTabClick: (Int) -> Unit
) {
    val selectedTabIndex = data.selectedItemIndex
    val containerColor = MaterialTheme.colorScheme.background
    val dark = LocalMenaDarkTheme.current
    // The same dark/primary choice is made again inside the indicator and label lambdas, so
    // changing the selected colour means editing all three places.
    val contentColor = if (dark) Color.Yellow else MaterialTheme.colorScheme.primary
    TabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier,
        containerColor = containerColor,
        contentColor = contentColor,
        indicator = { tabPositions ->
            // Every tab gets an indicator bar; only the selected one is highlighted
            tabPositions.forEachIndexed { index, tabPosition ->
                val indicatorModifier = Modifier
                    .tabIndicatorOffset(tabPosition)
                    .height(4.dp)
                    .width(tabPosition.width)

                // Each tab's bar is coloured by comparing its index to the selection; for example,
                // with three items and selectedItemIndex 1, bars 0 and 2 are gray and bar 1 takes
                // the selected colour.
                val color = if (data.selectedItemIndex == index) {
                    val dark = LocalMenaDarkTheme.current
                    if (dark) Color.Yellow else MaterialTheme.colorScheme.primary
                } else Color.Gray
                // Each bar is a 4dp pill (50 percent corner radius) as wide as its tab and offset
                // under it.
                Box(
                    modifier = indicatorModifier
                    .background(
                        color = color,
                        shape = RoundedCornerShape(50)
                    )
                )
            }
        },
        tabs = {
            data.items.forEachIndexed { index, tabButtonsType ->
                Tab(
                    selected = data.selectedItemIndex == index,
                    onClick = { onTabClick(index) },
                    text = {
                        val text = stringResource(id = tabButtonsType.value)
                        val color = if (data.selectedItemIndex == index) {
                            val dark = LocalMenaDarkTheme.current
                            if (dark) Color.Yellow else MaterialTheme.colorScheme.primary
                        } else Color.Gray
                        Text(
                            text = text,
                            color = color
                        )
                    }
                )
            }
        }
    )
}
