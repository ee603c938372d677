/*
 * Holds the composable lambdas the intro screen reuses: the image shown on each pager page, and
 * the labels inside the continue and skip buttons. Because they are vals on an object, every
 * composition gets the same lambda instances. The page image picks its item from introItems by
 * page index, and the button labels read string resources and the dark-theme flag when composed.
 */
package com.talrirel.android.screens.intro

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talrirel.android.R
import com.talrirel.android.ui.theme.LocalMenaDarkTheme

object ComposableSingletonsIntroScreen {

    // Pager page content: the image of the intro item at the given page
    internal val pageImage: @Composable PagerScope.(Int) -> Unit =
            { i: Int ->
                if (i >= 0) {
                    // A negative page draws nothing, and i must also be a valid index into
                    // introItems.
                    val item = introItems[i]
                    // The box fills the top half of the page, using full width and half the
                    // available height, and centres the image inside it.
                    Box(
                            modifier =
                                    Modifier
                                            .fillMaxWidth()
                                            .fillMaxHeight(0.5f),
                            contentAlignment = Alignment.Center
                    ) {
                        // The image is 70% of the box width and kept square from that width,
                        // because aspectRatio with false tries width constraints first. With a
                        // null content description, accessibility services treat it as decorative.
                        Image(
                                modifier =
                                        Modifier
                                                .fillMaxWidth(0.7f)
                                                .aspectRatio(1f, false),
                                contentScale = ContentScale.FillWidth,
                                painter = painterResource(item.image),
                                contentDescription = null
                        )
                    }
                }
            }

    /**
     * The label is white in dark theme and blueBgColor otherwise. The 24 dp horizontal padding
     * sets the space around it inside the button.
     */
    internal val continueButtonContent: @Composable RowScope.() -> Unit =
            {
                val isDarkTheme = LocalMenaDarkTheme.current
                val continueTextColor = if (isDarkTheme) Color.White else blueBgColor
                Text(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        text = stringResource(R.string.continueTitle),
                        color = continueTextColor,
                        fontSize = 16.sp
                )
            }

    /**
     * Unlike the continue label, this text stays white in both themes.
     */
    internal val skipButtonContent: @Composable RowScope.() -> Unit =
            {
                Text(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    text = stringResource(R.string.skipTitle),
                    color = Color.White,
                    fontSize = 16.sp
                )
            }
}
