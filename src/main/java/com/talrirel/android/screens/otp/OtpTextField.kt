/*
 * Renders a fixed-length OTP entry as one hidden BasicTextField whose decoration box draws
 * otpCount boxes, each showing the character at its index. The caller owns the text: edits reach
 * it through onOtpTextChange together with a filled flag, and the field shows whatever otpText it
 * is given back. Input longer than otpCount is dropped before it reaches the caller. Both a
 * hardware Enter key-down and the keyboard's Go action call onEnterPress.
 */
package com.talrirel.android.screens.otp

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Otp text field view that has [otpCount] number of character spaces where each space represents
 * one single character.
 *
 * @param modifier Modifier for customizing layout behavior
 * @param otpText OTP text value
 * @param otpCount Otp count/length
 * @param isError Whether the character spaces are drawn with an error border
 * @param onOtpTextChange A callback that would be received when text is changed.
 * @param onEnterPress A callback that would be received when enter or the Go action is pressed.
 * */
@Composable
fun OtpTextField(
    modifier: Modifier = Modifier,
    otpText: String,
    otpCount: Int = 4,
    isError: Boolean = false,
    onOtpTextChange: (value: String, otpInputFilled: Boolean) -> Unit,
    onEnterPress: () -> Unit,
) {
    // Keyed on Unit, this runs once on first composition, so only the initial otpText is
    // length-checked here.
    LaunchedEffect(Unit) {
        if (otpText.length > otpCount) {
            throw IllegalArgumentException("Otp text value must not have more than otpCount: $otpCount characters")
        }
    }

    // The value is rebuilt on each recomposition with the selection set to otpText.length, which
    // puts the caret back after the last character every time.
    BasicTextField(
        modifier = modifier.onKeyEvent {
            // Matching only KeyDown makes one physical Enter press call onEnterPress once.
            if (it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER && it.type == KeyEventType.KeyDown) {
                // On enter press (its key-up is not a second press)
                onEnterPress()
            }
            // Returning true marks every key event, not just Enter, as consumed by this handler.
            true
        },
        value = TextFieldValue(
            text = otpText,
            selection = TextRange(otpText.length)
        ),
        onValueChange = {
            if (it.text.length <= otpCount) {
                // With otpCount 4, going from "123" to "1234" reports filled as true, while
                // "12345" is never passed on, so the shown text stays "1234".
                onOtpTextChange.invoke(it.text, it.text.length == otpCount)
            }
        },
        decorationBox = {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // A Spacer follows every box, including the last one, so the row ends with an 8dp
                // gap.
                repeat(otpCount) { index ->
                    CharView(
                        index = index,
                        otpText = otpText,
                        isError = isError,
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
            }
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword,
            imeAction = ImeAction.Go
        ),
        keyboardActions = KeyboardActions(
            onGo = { onEnterPress() }
        )
    )
}

/**
 * Draws one 44dp rounded box for a single slot, with a border only when isError is set.
 */
@Composable
private fun CharView(
    index: Int,
    otpText: String,
    isError: Boolean
) {
    // Slots past the typed length get an empty string, so "12" with four slots leaves boxes 2 and
    // 3 blank.
    val char = otpText.getOrNull(index)?.toString() ?: ""

    // Clipping comes before the background so the fill takes the rounded shape, and the padding is
    // applied last so it sits inside the border.
    Text(
        modifier = Modifier
            .width(44.dp)
            .clip(
                shape = RoundedCornerShape(8.0.dp)
            )
            .background(color = MaterialTheme.colorScheme.surfaceVariant)
            .border(
                width = 1.dp,
                color = if (isError) Color(0xFFDC362E) else Color.Transparent,
                shape = RoundedCornerShape(8.0.dp)
            )
            .padding(vertical = 8.dp),
        text = char,
        color = MaterialTheme.colorScheme.onSurface,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        fontSize = 16.0.sp,

    )
}

@Preview
@Composable
private fun EnterVerificationTextFieldPreview() {
    // Uses the default count of 4 with "12", showing two filled boxes and two empty ones.
    OtpTextField(
        Modifier
            .fillMaxWidth()
            .padding(
                vertical = 16.dp
            ),
        otpText = "12",
        isError = false,
        onOtpTextChange = { _, _ -> },
        onEnterPress = {}
    )
}
