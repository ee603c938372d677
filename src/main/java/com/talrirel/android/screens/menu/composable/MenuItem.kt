/*
 * Draws one tappable row of a stacked menu: an icon, a title filling the remaining width and a
 * trailing arrow. The caller passes isFirst and isLast so that neighbouring items join into one
 * rounded block. The first item gets rounded top corners, the last gets rounded bottom corners,
 * and every item except the last shows a divider under it.
 */
package com.talrirel.android.screens.menu.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.talrirel.android.R
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.ui.theme.TalriRelTheme

@Composable
fun MenuItem(
    data: MenuItemData,
    isFirst: Boolean,
    isLast: Boolean,
    onItemClick: () -> Unit
) {
    // isFirst is checked before isLast, so a lone item with both flags true gets only its top
    // corners rounded.
    val shape = when {
        isFirst -> RoundedCornerShape(
            topStart = 8.dp,
            topEnd = 8.dp
        )

        isLast -> RoundedCornerShape(
            bottomEnd = 8.dp,
            bottomStart = 8.dp
        )

        else -> RoundedCornerShape(0.dp)
    }
    Card(
        shape = shape,
        colors = CardDefaults.cardColors().copy(
            containerColor = if (LocalMenaDarkTheme.current) {
                MaterialTheme.colorScheme.surfaceContainer
            } else {
                Color.White
            }
        ),
        modifier = Modifier
            .fillMaxWidth(),
        onClick = { onItemClick() }
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(16.dp)
        ) {
            Icon(
                painter = painterResource(data.icon),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 8.dp),
                tint = MaterialTheme.colorScheme.onSurface
            )
            // Weight 1f lets the title take all leftover width, which pushes the arrow to the
            // row's end.
            Text(
                text = stringResource(data.title),
                modifier = Modifier
                    .weight(1f),
                color = MaterialTheme.colorScheme.onSurface
            )
            // In right-to-left layouts the arrow is rotated 180 degrees so that it still points
            // toward the end side.
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = "",
                modifier = Modifier
                    .rotate(
                        if (LocalLayoutDirection.current == LayoutDirection.Rtl) 180f
                        else 0f
                    ),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }

        // The last item has no divider, so no line is drawn across the bottom of the block's
        // rounded edge.
        if (!isLast) {
            HorizontalDivider(
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                thickness = 2.dp
            )
        }
    }
}

@Preview(
    showBackground = true,
    locale = "ar",
    device = Devices.PIXEL_2
)
@Composable
private fun MenuItemPreview() {
    TalriRelTheme {
    }
}
