/*
 * Renders one card describing another device: a title, two message lines, an install button, and a
 * row holding a code with a copy button, all read from OtherDeviceItemData. A round icon sits at
 * the card's top centre inside a notch cut out of the card. Both clicks are passed straight up to
 * the caller, so this composable holds no state. Colours flip on LocalMenaDarkTheme, with primary
 * and white trading places between background and foreground.
 */
package com.talrirel.android.screens.otherDevices.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrirel.android.R
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.ui.theme.TalriRelTheme

/**
 * Both callbacks are wired straight to onClick and run on every tap; itemData supplies string
 * resource ids for the title and messages, a drawable id for the icon, and plain text for code.
 */
@Composable
fun OtherDeviceItem(
    itemData: OtherDeviceItemData,
    onLearnMoreClick: () -> Unit,
    onCopyClick: () -> Unit
) {
    // One colour is shared by the card and the icon's circle, so the icon blends into the notch
    // edge in both themes.
    val themeBackColor =
        if (LocalMenaDarkTheme.current) MaterialTheme.colorScheme.surfaceVariant
        else MaterialTheme.colorScheme.primary

    Box(modifier = Modifier.fillMaxWidth()) {

        // The outer 12dp top padding pushes the card below the icon, so the icon at the Box's top
        // centre overlaps the card's top edge.
        Column(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .padding(16.dp)
                .graphicsLayer {
                    // Offscreen compositing gives the card its own layer, so the DstOut below
                    // erases only the card's pixels and leaves whatever lies under the Box visible
                    // through the notch.
                    compositingStrategy = CompositingStrategy.Offscreen
                }
                .drawWithContent {
                    // Content is drawn first because drawWithContent sits before clip and
                    // background, so drawContent paints the rounded background as well, and the
                    // notch is then punched out of it.
                    drawContent()
                    // Cut a notch at the top centre for the device icon
                    val path = Path().apply {
                        // The notch is measured in raw pixels, not dp, so its size relative to the
                        // 12dp-padded icon changes with screen density.
                        val width = size.width

                        val centerX = width / 2

                        // The oval spans x from centerX - 75 to centerX + 75 and y from -110 to
                        // 62, so only its lower 62 px fall inside the card, giving a notch 150 px
                        // wide and 62 px deep.
                        addOval(
                            Rect(
                                Offset(centerX - 75f, -110f),
                                Size(150f, 172f)
                            )
                        )

                    }
                    // With DstOut only the source alpha counts, and this opaque colour fully
                    // erases the card under the oval.
                    drawPath(
                        path = path,
                        color = Color(0xFFD6AE3D),
                        blendMode = BlendMode.DstOut
                    )

                }
                .clip(RoundedCornerShape(24.dp))
                .background(themeBackColor)
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 42.dp,
                    bottom = 16.dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Text is forced to white because the card background is primary or surfaceVariant in
            // either theme.
            Text(
                text = stringResource(itemData.title),
                fontSize = 24.sp,
                color = Color.White
            )
            Text(
                text = stringResource(itemData.firstMessage),
                modifier = Modifier.padding(vertical = 16.dp),
                color = Color.White,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(itemData.secondMessage),
                color = Color.White,
                textAlign = TextAlign.Center
            )
            // The button swaps primary and white between container and content per theme; its
            // label is fixed text, not a resource.
            Button(
                onLearnMoreClick, modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp), colors = ButtonDefaults.buttonColors(
                    containerColor = if (LocalMenaDarkTheme.current)
                        MaterialTheme.colorScheme.primary
                    else Color.White,
                    contentColor = if (LocalMenaDarkTheme.current)
                        Color.White
                    else MaterialTheme.colorScheme.primary
                ), content = { Text(text = "Install app") }
            )

            // Builds the caption by appending a literal suffix to the resolved title string.
            Text(
                text = stringResource(itemData.title) + " code:",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                color = Color.White
            )

            // The end padding is only 4dp so the copy button sits close to the pill's rounded
            // right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .clip(RoundedCornerShape(32.dp))
                    .background(
                        if (LocalMenaDarkTheme.current)
                            MaterialTheme.colorScheme.primary
                        else Color.White
                    )
                    .padding(
                        start = 16.dp,
                        top = 0.dp,
                        end = 4.dp,
                        bottom = 0.dp
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Weight 1f lets the code take all width left after the icon button, keeping the
                // button at the end.
                Text(
                    text = itemData.code,
                    modifier = Modifier
                        .weight(1f),
                    color = if (LocalMenaDarkTheme.current)
                        Color.White
                    else MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center
                )

                // The copy icon is tinted with the same per-theme colour as the code text.
                IconButton(onClick = onCopyClick, content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_device_copy),
                        contentDescription = "",
                        tint = if (LocalMenaDarkTheme.current)
                            Color.White
                        else MaterialTheme.colorScheme.primary,
                    )
                })
            }
        }

        // Aligned to TopCenter of the Box, it lands over the notch cut in the card below.
        Icon(
            modifier = Modifier
                .clip(CircleShape)
                .background(themeBackColor)
                .padding(12.dp)
                .align(Alignment.TopCenter),
            painter = painterResource(id = itemData.icon),
            contentDescription = "",
            tint = Color.White,
        )

    }
}

/**
 * PreviewLightDark renders this preview once in each theme, which exercises both branches of
 * LocalMenaDarkTheme.
 */
@PreviewLightDark
@Composable
private fun OtherDeviceItemPreview() {
    TalriRelTheme {
        // The preview shows the Mac sample item, with no-op callbacks.
        ComposableSingletonsOtherDeviceItem.previewItem()
    }
}
