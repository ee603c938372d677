/*
 * Holds two Compose lambdas that take a RowScope receiver and serve as button content: one draws a
 * plug icon beside a Connect label, the other an 18sp medium-weight Start Browsing label.
 */
package com.talrirel.android.screens.browser.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.talrirel.android.R

// Shared button contents used by the browser intro screen
object ComposableSingletonsBrowserIntro {

    internal val connectButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_connect_plug),
            contentDescription = "Connect"
        )
        Text("Connect")
    }

    /**
     * Text only, with no icon, so the row's arrangement applies to a single child.
     */
    internal val startBrowsingButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            "Start Browsing",
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
