/*
 * Draws the confirmation shown after a new password is set: a header, a bold title, a message, an
 * illustration and a button. The button hands its clicks to the caller's onBackToLoginClick. The
 * screen holds no state of its own. All content sits in one LazyColumn item, so it scrolls as a
 * single block. A private preview renders it full size with a click handler that does nothing.
 */
package com.talrirel.android.screens.createPassword

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talrirel.android.R
import com.talrirel.android.ui.composables.HeaderWithoutBackButton

@Composable
fun SetNewPasswordDoneScreen(
    modifier: Modifier = Modifier,
    onBackToLoginClick: () -> Unit
) {
    // The caller's modifier is extended here, so the 4dp horizontal padding adds to whatever was
    // passed in. Each child starts from a fresh Modifier and does not inherit it.
    LazyColumn(
        modifier = modifier.padding(horizontal = 4.dp),
        content = {
            item {
                HeaderWithoutBackButton()

                Text(
                    text = stringResource(id = R.string.doneSetPasswordTitle),
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                    fontWeight = FontWeight.Bold,
                )

                Text(
                    text = stringResource(id = R.string.doneSetPasswordMessage),
                    modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
                )

                // The height is fixed at 300dp and padding is applied after it, so the drawable
                // gets 300 - 2 × 16 = 268dp of vertical space.
                Image(
                    painter = painterResource(id = R.drawable.ic_password_done),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(300.dp)
                        .padding(16.dp)
                )

                // Padding comes after fillMaxWidth, so the button spans the full width less 16dp
                // on each side.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    content = { Text(text = stringResource(id = R.string.backToLogin)) },
                    onClick = onBackToLoginClick,
                )
            }
        },
    )

}

@Composable
@Preview
private fun SetNewPasswordDoneScreenPreview() {
    SetNewPasswordDoneScreen(modifier = Modifier.fillMaxSize(), onBackToLoginClick = {})
}
