/*
 * Builds the Compose pieces of a private browser screen: a connection banner, a full-screen intro
 * dialog body, and the placeholder shown when no page is open. The composables hold no state of
 * their own apart from remembered scroll and interaction state. Callers pass in the secure flag
 * and click callbacks, and the composables only forward taps to those callbacks. The intro dialog
 * takes its colors from the dark-theme composition local and uses the private Bullet row for each
 * line of its list.
 */
package com.talrirel.android.screens.browser.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrirel.android.R
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.utils.AutoResizeText

/**
 * isSecure alone decides the color, the message, the warning icon and whether the connect button
 * exists. The caller must recompose the banner with a new value when the connection state changes.
 * A tap on the button only calls onConnectClick.
 */
@Composable
fun ConnectionBanner(
    isSecure: Boolean,
    onConnectClick: () -> Unit
) {
    val bg = Color(if (isSecure) 0xFF63C62A else 0xFFC6512A) // green when secure, red-orange otherwise

    // The background is applied before systemBarsPadding, so the color fills the area behind the
    // system bars while the icon, text and button are inset below them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bg)
            .systemBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left side (icon + text)
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The warning icon and its gap appear only in the insecure state, so the secure
            // message starts flush at the left edge.
            if (!isSecure) {
                Icon(
                    painter = painterResource(R.drawable.ic_danger),
                    contentDescription = "Not secure",
                    tint = Color.White
                )
                Spacer(Modifier.width(8.dp))
            }
            // weight(1f) lets the long message wrap onto more lines within the space left by the
            // icon, instead of widening and pushing the button out of the row.
            Text(
                text = if (isSecure) "You Have A Secure Connection" else "You Do Not Have A Secure Connection",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f)
            )
        }

        // Right side (CTA button) - only when NOT secure
        if (!isSecure) {
            // This spacer sits inside the same condition as the button, so no trailing gap is left
            // when the button is hidden.
            Spacer(Modifier.width(12.dp))
            Button(
                onClick = onConnectClick,
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = Color(0xFF0D47A1)
                ),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
            ) {
                // Typography() builds the Material 3 default text styles rather than reading
                // MaterialTheme.typography, so any labelLarge set in the app theme does not apply
                // to this label.
                AutoResizeText(
                    text = stringResource(id = R.string.connect_to_talrirel),
                    maxLines = 1,
                    style = Typography().labelLarge
                )
            }
        }
    }
}

/**
 * The footer button is the only control in this layout that reports back to the caller, and it
 * does so through onStartBrowsing.
 */
@Composable
fun BrowserIntroDialogContent(
    onStartBrowsing: () -> Unit
) {
    // The colors below switch between dark and light variants when this composition local changes,
    // except the button container, which stays the same in both themes.
    val isDark = LocalMenaDarkTheme.current

    val backgroundColor = if (isDark) Color(0xFF0F0F10) else Color.White
    val subtitleColor = if (isDark) Color(0xFFC34D57) else Color(0xFF173E8F)
    val bulletTextColor = if (isDark) Color(0xFFECECEC) else Color(0xFF222222)
    val bulletColor = if (isDark) Color(0xFFECECEC) else Color(0xFF222222)
    val buttonContainerColor = Color(0xFF173E8F)
    // The scroll position is remembered across recompositions. The Box below has a clickable with
    // no indication and an empty onClick, so taps on empty areas are consumed without a ripple
    // instead of reaching whatever lies underneath the dialog.
    val scrollState = rememberScrollState()

    // Dialog root
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {}
            )
            .padding(horizontal = 20.dp, vertical = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The body's weight(1f) gives it only the height left after the footer button and the
        // bottom spacer. That gives verticalScroll a bounded height and keeps the button pinned at
        // the bottom however long the text grows.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Scrollable content
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(12.dp))

                // Top heading image
                Image(
                    painter = painterResource(id = R.drawable.app_logo_name),
                    contentDescription = "TalriRel",
                    modifier = Modifier
                        .fillMaxWidth(0.55f)
                        .systemBarsPadding(),
                    contentScale = ContentScale.FillWidth
                )

                Spacer(Modifier.height(24.dp))

                // Subtitle
                Text(
                    text = "TalriRel browser is a safe and anonymous browser",
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = subtitleColor,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )

                // The illustration below takes 80% of the available width, and aspectRatio(1f)
                // gives it the same height. For example, a 320dp-wide column gives a 256dp by
                // 256dp square.
                Spacer(Modifier.height(28.dp))

                // Mid image
                Image(
                    painter = painterResource(id = R.drawable.art_private_browsing),
                    contentDescription = "Private browsing illustration",
                    modifier = Modifier
                        .fillMaxWidth(0.80f)
                        .aspectRatio(1f)
                )

                // Each Bullet row adds its own 14dp of bottom padding, so no spacers are needed
                // between list items.
                Spacer(Modifier.height(28.dp))

                // Bullets
                Bullet(
                    bulletColor = bulletColor,
                    textColor = bulletTextColor,
                    text = "Nothing is being saved or recorded in your browsing history."
                )
                Bullet(
                    bulletColor = bulletColor,
                    textColor = bulletTextColor,
                    text = "It\u2019s safe for viewing content you don\u2019t want anyone to know you\u2019ve seen."
                )
                Bullet(
                    bulletColor = bulletColor,
                    textColor = bulletTextColor,
                    text = "Everything is anonymous."
                )
                Bullet(
                    bulletColor = bulletColor,
                    textColor = bulletTextColor,
                    text = "Please note: for the highest level of privacy, you should still keep your VPN turned on."
                )

                Spacer(Modifier.height(8.dp)) // tiny bottom breathing room before footer
            }

            // Fixed footer button (never scrolls)
            Button(
                onClick = onStartBrowsing,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = buttonContainerColor,
                    contentColor = Color.White
                )
            ) {
                // The text is uppercased after the resource lookup, so the string resources
                // themselves can stay in normal case.
                AutoResizeText(
                    text = stringResource(R.string.browser_intro_start_button).uppercase(),
                    maxLines = 1,
                    minFontSize = 9.sp,
                    style = Typography().labelLarge
                )
            }
            // This gap keeps the button off the bottom edge of the padded Box.
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Draws one list item with a hanging indent: the bullet glyph and the text are separate Text
 * elements placed side by side in a Row.
 */
@Composable
private fun Bullet(bulletColor: Color, textColor: Color, text: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 14.dp),
        horizontalArrangement = Arrangement.Start
    ) {
        // The fixed 12dp end padding keeps the same gap between the glyph and the text on every
        // row.
        Text(
            text = "\u2022",
            color = bulletColor,
            fontSize = 16.sp,
            modifier = Modifier.padding(end = 12.dp)
        )
        // The Row measures this Text against the width left after the bullet. Wrapped lines
        // therefore start under the first word rather than under the bullet.
        Text(
            text = text,
            color = textColor,
            fontSize = 16.sp
        )
    }
}

/**
 * The caller's modifier controls the size and placement of the column. Arrangement.Center only has
 * an effect when the column is taller than its content, so the caller must give it height, for
 * example with fillMaxSize, for the content to sit vertically centered.
 */
@Composable
fun EmptyBrowser(modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The aspect ratio is width divided by height, so the height is the width divided by 0.8.
        // In a 300dp column the image is 180dp wide and 225dp tall.
        Image(
            painter = painterResource(id = R.drawable.art_private_browser),
            contentDescription = "Private Window Illustration",
            modifier = Modifier
                .fillMaxWidth(0.60f)
                .aspectRatio(0.80f)
        )

        Spacer(Modifier.height(8.dp))

        Text(
            text = "Private Window",
            fontWeight = FontWeight.SemiBold
        )

        Spacer(Modifier.height(16.dp))

        Text(
            text = "Unblock. Browse. Disappear.",
            fontWeight = FontWeight.ExtraBold
        )

        Spacer(Modifier.height(8.dp))

        // The horizontal padding keeps this centered paragraph 24dp in from each edge of the
        // column when it wraps.
        Text(
            text = "Use your VPN connection to access any site, censored or restricted. This browser clears all search and browsing history when you close the window.",
            modifier = Modifier.padding(horizontal = 24.dp),
            textAlign = TextAlign.Center
        )
    }
}
