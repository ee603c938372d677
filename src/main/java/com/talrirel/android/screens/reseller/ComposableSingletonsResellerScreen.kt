/*
 * Defines the label for the reseller screen's WhatsApp button: a composable lambda in a row scope
 * that shows the sendMessageOnWhatsapp string resource in white.
 */
package com.talrirel.android.screens.reseller

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.talrirel.android.R

/**
 * The object holds the lambda in a val, so every caller gets the same instance.
 */
object ComposableSingletonsResellerScreen {

    // Content of the WhatsApp button on the reseller screen
    val whatsappButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            modifier = Modifier,
            text = stringResource(id = R.string.sendMessageOnWhatsapp),
            color = Color.White
        )
    }

}
