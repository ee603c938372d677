/*
 * Renders two Material 3 action buttons: a filled, full-width primary button that can show a
 * spinner while work is pending, and an outlined text button whose icon and label share one tint.
 * Both put an optional leading element before the label.
 */
package com.talrirel.android.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talrirel.android.ui.theme.LocalMenaDarkTheme

@Composable
fun   MenaPrimaryButtonMaxWidth(
    modifier: Modifier = Modifier,
    iconRes : Int?,
    textRes : Int,
    onClick: () -> Unit,
    isLoading: Boolean = false,
    enabled: Boolean = true,
) {
    // Loading also disables the button, so taps cannot fire onClick again; disabled, it shows the
    // primary color at half opacity.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled && !isLoading,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary,
            disabledContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
        )
    ) {
        // Loading wins: with isLoading true and iconRes set, only the spinner and label show.
        when{
             isLoading -> {
              CircularProgressIndicator(
                  modifier = Modifier.padding(end = 8.dp).size(20.dp),
                  color = Color.White,
                  strokeWidth = 2.dp
              )
            }
            iconRes != null -> {
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = ""
                )
            }
        }

        // The label is drawn in every state, so the spinner sits beside it rather than replacing
        // it.
        Text(
            text = stringResource(textRes),
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp)
        )
    }
}
/**
 * Unlike the filled button, this does not add fillMaxWidth; width comes from the caller's
 * modifier. The default tint is white in dark theme, otherwise primary.
 */
@Composable
fun   MenaButtonPrimaryBorderMaxWidth(
    modifier: Modifier = Modifier,
    iconRes : Int?,
    title : String,
    color: Color = if(LocalMenaDarkTheme.current) Color.White else  MaterialTheme.colorScheme.primary,
    onClick: () -> Unit,
) {
    // The border stays primary even when color is overridden.
    TextButton(
        onClick = onClick,
        modifier = modifier,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary)
    ) {
        // A null iconRes leaves only the label.
        when (iconRes) {
            null -> {}
            else -> {
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = "",
                    tint =color
                )

            }
        }

        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
            color = color
        )
    }
}
