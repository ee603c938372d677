/*
 * Draws a text button outlined by a 2dp border whose color, like the label color, follows the
 * LocalMenaDarkTheme flag. While loading is true, a spinner appears before the label. A preview
 * renders it inside TalriRelTheme.
 */
package com.talrirel.android.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.ui.theme.TalriRelTheme
import com.talrirel.android.ui.theme.darkMenaTextButton
import com.talrirel.android.ui.theme.lightMenaTextButton

@Composable
fun MenaTextButtonWithBoarder(
    modifier: Modifier = Modifier,
    text: String,
    loading: Boolean = false,
    onClick: () -> Unit
) {
    // The border color is read from the theme composition local, so the button restyles when the
    // dark flag changes.
    val border = BorderStroke(2.dp, if (LocalMenaDarkTheme.current) darkMenaTextButton else lightMenaTextButton)
    TextButton(
        modifier = modifier,
        onClick = onClick,
        border = border
    ) {
        // The spinner is only added, not swapped in: the label and onClick stay active while
        // loading.
        if(loading) {
            CircularProgressIndicator(
                Modifier
                    .padding(8.dp)
                    .size(32.dp)
                    .align(Alignment.CenterVertically)
            )
        }
        // In dark theme the label is white while the border keeps darkMenaTextButton; light theme
        // uses lightMenaTextButton for both.
        Text(
            color = if (LocalMenaDarkTheme.current) Color.White else lightMenaTextButton,
            modifier = Modifier.padding(8.dp),
            text = text,
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun MenaTextButtonWithBoarderPreview() = TalriRelTheme {
    MenaTextButtonWithBoarder(
        text = "Login",
        onClick = {
        }
    )
}
